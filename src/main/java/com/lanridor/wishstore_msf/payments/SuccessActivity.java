package com.lanridor.wishstore_msf.payments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.BaseActivity;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;

/**
 * The success counterpart of FailActivity: the paid transaction ("txnid", "amount", "firstname",
 * "phone", "email"). Continue and back return "finish" and open the dashboard, as FailActivity's
 * cancel does.
 */
public class SuccessActivity extends BaseActivity {
	private TextView tvTransactionId, tvAmount, tvName, tvContact, tvEmail;
	private Button btnContinue;
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Payment Success");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

		rl = (RelativeLayout) findViewById(R.id.rl);
		tvTransactionId = (TextView) findViewById(R.id.tvTransactionId);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		btnContinue = (Button) findViewById(R.id.btnContinue);

		rl.getLayoutParams().height = metrices.heightPixels / 4;
		tvTransactionId.setText(getIntent().getStringExtra("txnid"));
		tvAmount.setText("" + getResources().getString(R.string.rupee) + " " + getIntent().getStringExtra("amount"));
		tvName.setText(getIntent().getStringExtra("firstname"));
		tvContact.setText(getIntent().getStringExtra("phone"));
		tvEmail.setText(getIntent().getStringExtra("email"));

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("finish", true);
		setResult(RESULT_OK, intent);
		Intent i = new Intent(SuccessActivity.this, MainDashboardActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
}

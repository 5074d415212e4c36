package com.lanridor.wishstore_msf.activities;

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

/**
 * The order placed: its id, amount, the customer's name and phone and the expected delivery date
 * ("orderid", "amount", "firstname", "phone", "dateTime"). Continue and back return "finish" and
 * open the dashboard, as payments.FailActivity's cancel does.
 */
public class OrderComplete extends BaseActivity {
	private TextView tvOrderId, tvAmount, tvName, tvContact, tvDate;
	private Button btnContinue;
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_complete);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Order Placed");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

		rl = (RelativeLayout) findViewById(R.id.rl);
		tvOrderId = (TextView) findViewById(R.id.tvOrderId);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvDate = (TextView) findViewById(R.id.tvDate);
		btnContinue = (Button) findViewById(R.id.btnContinue);

		rl.getLayoutParams().height = metrices.heightPixels / 4;
		tvOrderId.setText(getIntent().getStringExtra("orderid"));
		tvAmount.setText("" + getResources().getString(R.string.rupee) + " " + getIntent().getStringExtra("amount"));
		tvName.setText(getIntent().getStringExtra("firstname"));
		tvContact.setText(getIntent().getStringExtra("phone"));
		tvDate.setText(getIntent().getStringExtra("dateTime"));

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
		Intent i = new Intent(OrderComplete.this, MainDashboardActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
}

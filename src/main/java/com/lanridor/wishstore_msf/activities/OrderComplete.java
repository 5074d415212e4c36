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
 * open the dashboard, as payments.FailActivity's cancel does. payments.SuccessActivity shows a paid
 * transaction the same way, with its own layout, title and rows.
 */
public class OrderComplete extends BaseActivity {
	protected int layout = R.layout.activity_order_complete;
	protected String title = "Order Placed";
	/** The text rows beside the amount, and the extra each shows. */
	protected int[] rows = {R.id.tvOrderId, R.id.tvName, R.id.tvContact, R.id.tvDate};
	protected String[] extras = {"orderid", "firstname", "phone", "dateTime"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
		rl.getLayoutParams().height = metrices.heightPixels / 4;
		for (int i = 0; i < rows.length; i++) {
			((TextView) findViewById(rows[i])).setText(getIntent().getStringExtra(extras[i]));
		}
		TextView tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvAmount.setText("" + getResources().getString(R.string.rupee) + " " + getIntent().getStringExtra("amount"));

		Button btnContinue = (Button) findViewById(R.id.btnContinue);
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
		Intent i = new Intent(this, MainDashboardActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
}

/*
 * Shows the details of a payment that did not go through and lets the user pay again or give up.
 * The amount, transaction id and customer fields come from Intent extras and are only displayed.
 * The order id, amount, date and any serialized PaymentObject are carried forward when the user
 * retries. Cancel, the Up button and Back all leave the same way: they set a RESULT_OK result
 * carrying finish=true, then open MainDashboardActivity over a cleared stack. A result that comes
 * back with that same flag is passed on to this activity's caller before the activity closes.
 */
package com.lanridor.wishstore_msf.payments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.obj.PaymentObject;

public class FailActivity extends AppCompatActivity{
	/**
	 * Request code checked in onActivityResult; that method acts only on results tagged with this
	 * code.
	 */
	private final static int TO_COMPLETE = 2458;
	private TextView tvTransactionId, tvAmount, tvName, tvContact, tvEmail;
	private Button btnRepayment, btnCancel;
	private PaymentObject paymentObj;
	private DisplayMetrics dm;
	private RelativeLayout rl;
	private int height;
	/**
	 * Filled from Intent extras in onCreate; dateTime is forwarded when the user retries.
	 */
	private String addressId="",dateTime="";
	private String orderid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fail);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Payment Fail");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
		
		dm = getResources().getDisplayMetrics();
		height = dm.heightPixels;
		
		addressId = getIntent().getStringExtra("addressId");
		dateTime = getIntent().getStringExtra("date");
		orderid=getIntent().getStringExtra("orderid");
		
		rl = (RelativeLayout) findViewById(R.id.rl);
		tvTransactionId = (TextView) findViewById(R.id.tvTransactionId);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		btnRepayment = (Button) findViewById(R.id.btnRepayment);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		// Makes the header area a quarter of the screen height. For example, a screen 1920 px tall
		// gives 480 px, and integer division drops any remainder.
		rl.getLayoutParams().height = height / 4;
		// Absent when the failure came from InstaPaymentActivity, because that activity puts no
		// paymentObj extra.
		paymentObj = (PaymentObject) getIntent().getSerializableExtra("paymentObj");
		tvTransactionId.setText(getIntent().getStringExtra("txnid"));
		// Puts the rupee string resource and a space in front of the raw amount extra; a missing
		// extra shows as the text null.
		tvAmount.setText("" + getResources().getString(R.string.rupee) + " " + getIntent().getStringExtra("amount"));
		tvName.setText(getIntent().getStringExtra("firstname"));
		tvContact.setText(getIntent().getStringExtra("phone"));
		tvEmail.setText(getIntent().getStringExtra("email"));
		
		btnRepayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a PayU failure carries a paymentObj; without one the order is paid again through Instamojo
				Intent i=new Intent(FailActivity.this,paymentObj != null ? PayumoneyActivity.class : InstaPaymentActivity.class);
				i.putExtra("paymentObj", paymentObj);
				i.putExtra("orderid",orderid);
				i.putExtra("amount",getIntent().getStringExtra("amount"));
				i.putExtra("date",dateTime);

				// Calling finish() after starting the payment screen means Back from that screen
				// will not return here.
				startActivity(i);
				finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before the dashboard opens, so the caller sees finish=true
				// when this activity ends.
				Intent intent = new Intent();
				intent.putExtra("finish", true);
				setResult(RESULT_OK, intent);
				Intent i = new Intent(FailActivity.this, MainDashboardActivity.class);
				// CLEAR_TOP together with NEW_TASK removes any activities above an existing
				// dashboard instead of stacking another one on top.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful result for TO_COMPLETE that carries data; every other result
		// is ignored.
		if (resultCode == RESULT_OK && requestCode == TO_COMPLETE && data != null) {
			boolean shouldFinish = data.getBooleanExtra("finish", false);
			if (shouldFinish) {
				// Passes the same data Intent to this activity's caller, so the finish flag keeps
				// moving up the chain.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Leaves the same way as the cancel button; the default back behaviour is never called.
	 */
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.putExtra("finish", true);
		setResult(RESULT_OK, intent);
		Intent i = new Intent(FailActivity.this, MainDashboardActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
}

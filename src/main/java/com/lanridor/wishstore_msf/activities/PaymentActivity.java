/*
 * Offers three payment modes for a checkout amount and, when one is tapped, places the order and
 * sends the user to that mode's screen. onCreate reads the amount and address from the intent,
 * fixes the delivery date and fills the mode list. A tap calls placeOrder, which builds the order
 * on a background thread, sends it to the server and empties the local cart once the server
 * returns an id. openPayment then picks the next screen by payment id and starts it for a result.
 * onActivityResult closes this screen when that result carries "finish", handing the same data
 * back.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.PaymentModeAdapter;
import com.lanridor.wishstore_msf.obj.AddOrderObject;
import com.lanridor.wishstore_msf.obj.PaymentModeObject;
import com.lanridor.wishstore_msf.obj.PaymentObject;
import com.lanridor.wishstore_msf.payments.InstaPaymentActivity;
import com.lanridor.wishstore_msf.payments.PayumoneyActivity;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.webcalls.OrderServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The payment options for the checkout's "paybleAmount": cash on delivery, PayU
 * (PayumoneyActivity) and Instamojo (InstaPaymentActivity). A pick creates the order from the cart
 * on the server (AddOrder) and empties the cart; cash on delivery then shows OrderComplete, the
 * online modes open their payment screen with the order id. A "finish" result from the screen
 * opened is passed up, so checkout and cart close too.
 */
public class PaymentActivity extends BaseActivity {

	/**
	 * One request code for every screen openPayment starts, so onActivityResult can tell their
	 * results from any others.
	 */
	private static final int TO_COMPLETE = 2458;
	/** Payment ids as the order screens read them: 1 cash on delivery, 2 PayU. */
	private static final String CASH_ON_DELIVERY = "1", PAYU = "2", INSTAMOJO = "3";

	private Toolbar mToolbar;
	private MyTextView txtPayableAmount;
	private ListView listPaymentModes;
	private PaymentModeAdapter pAdapter;
	private ProgressDialog pDialog;
	/**
	 * Read or computed once in onCreate and reused by both the order build and openPayment, so the
	 * date sent with the order matches the one passed to the next screen.
	 */
	private String paybleAmount, addressId, dateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Payment");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		paybleAmount = getIntent().getStringExtra("paybleAmount");
		addressId = getIntent().getStringExtra("addressId");
		// Expected delivery two days from now, as checkout shows it.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		// Calendar.add carries overflow, so two days added near the end of a month or year roll
		// into the next. Locale.US keeps the digits ASCII whatever the device language.
		dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());

		txtPayableAmount = (MyTextView) findViewById(R.id.txtPayableAmount);
		txtPayableAmount.setText("Amount Payable: " + getResources().getString(R.string.rupee) + " " + paybleAmount);

		List<PaymentModeObject> list = new ArrayList<PaymentModeObject>();
		list.add(paymentMode(CASH_ON_DELIVERY, "Cash on delivery", R.drawable.ic_cashondelivery_small));
		list.add(paymentMode(PAYU, "PayU Money Payment", R.drawable.ic_payu));
		// This mode has no drawable and is given 0 as its image id.
		list.add(paymentMode(INSTAMOJO, "Instamojo", 0));

		listPaymentModes = (ListView) findViewById(R.id.listPaymentModes);
		pAdapter = new PaymentModeAdapter(this);
		pAdapter.setList(list);
		listPaymentModes.setAdapter(pAdapter);
		listPaymentModes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				// The mode's id, not the row position, decides the route, so reordering the list
				// above keeps each mode going to its own screen.
				placeOrder(pAdapter.getList().get(pos).id);
			}
		});
	}

	private PaymentModeObject paymentMode(String id, String name, int imagId) {
		PaymentModeObject mode = new PaymentModeObject();
		mode.id = id;
		mode.name = name;
		mode.imagId = imagId;
		return mode;
	}

	/*
	 * Creates the order on the server, then opens the screen of the chosen payment mode
	 */
	private void placeOrder(final String paymentId) {
		// The dialog is shown before the thread starts and is dismissed in the thread's finally
		// block, so it closes whether the order succeeds, returns "-1" or throws.
		pDialog = ProgressDialog.show(this, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		new Thread() {
			@Override
			public void run() {
				try {
					// The order is built by InstaPaymentActivity's static helper from the data
					// manager, the saved settings, the address, the delivery date and the chosen
					// payment id.
					AddOrderObject order = InstaPaymentActivity.addOrder(dataManager, prefManager, addressId, dateTime, paymentId);
					final String orderId = OrderServices.AddOrderToServer(order);
					// The server signals failure with "-1". Only a real order id clears the local
					// data, so a failed order leaves the cart as it was for another try.
					if (!orderId.equals("-1")) {
						dataManager.open();
						dataManager.clearDB();
						dataManager.close();
					}
					// Toasts and starting activities are done on the UI thread, so the outcome is
					// posted there; orderId is final so the Runnable can read it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (orderId.equals("-1"))
								Toast.makeText(PaymentActivity.this, "Error in placed order", Toast.LENGTH_LONG).show();
							else
								openPayment(paymentId, orderId);
						}
					});
				} catch (Exception e) {
					// An exception only prints its trace. No toast is shown and no screen is
					// opened, while the dialog still closes in finally.
					e.printStackTrace();
				} finally {
					pDialog.dismiss();
				}
			}
		}.start();
	}

	private void openPayment(String paymentId, String orderId) {
		// The customer's details are read inside one connectDB/closeDB bracket; a missing key
		// comes back as SharedPreferenceManager's default.
		prefManager.connectDB();
		String name = prefManager.getString("Name");
		String mobile = prefManager.getString("Mobile");
		String email = prefManager.getString("email");
		int customerId = prefManager.getInt("CustomerId");
		prefManager.closeDB();

		Intent intent;
		// Any id other than "1" or "2" falls to the last branch, so the third mode gets the
		// amount, address and delivery date along with the order id.
		if (paymentId.equals(CASH_ON_DELIVERY)) {
			intent = new Intent(this, OrderComplete.class);
			intent.putExtra("orderid", orderId);
			intent.putExtra("amount", paybleAmount);
			intent.putExtra("firstname", name);
			intent.putExtra("phone", mobile);
			intent.putExtra("dateTime", dateTime);
		} else if (paymentId.equals(PAYU)) {
			PaymentObject paymentObj = new PaymentObject();
			// The server's order id is used as the transaction id.
			paymentObj.txnid = orderId;
			paymentObj.amount = paybleAmount;
			paymentObj.email = email;
			paymentObj.cust_id = String.valueOf(customerId);
			paymentObj.surl = "https://admin.shop.example/payu/success";
			paymentObj.furl = "https://admin.shop.example/payu/failure";
			intent = new Intent(this, PayumoneyActivity.class);
			intent.putExtra("paymentObj", paymentObj);
			intent.putExtra("orderid", orderId);
		} else {
			intent = new Intent(this, InstaPaymentActivity.class);
			intent.putExtra("orderid", orderId);
			intent.putExtra("amount", paybleAmount);
			intent.putExtra("addressId", addressId);
			intent.putExtra("date", dateTime);
		}
		// All three routes share TO_COMPLETE, so any of them answering with "finish" closes this
		// screen.
		startActivityForResult(intent, TO_COMPLETE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OrderComplete (and any payment screen that answers) returns "finish"; it is passed up to
		// checkout, which passes it to the cart.
		if (resultCode == RESULT_OK && requestCode == TO_COMPLETE && data != null
				&& data.getBooleanExtra("finish", false)) {
			// The caller receives the same Intent, so the finish flag travels up the chain
			// unchanged.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up only finishes this screen, with no result set.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}

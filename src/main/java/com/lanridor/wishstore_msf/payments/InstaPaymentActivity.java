/*
 * Runs an Instamojo payment for an order and reports the outcome to the shop server. onCreate
 * loads the customer name and mobile from preferences and the order id, amount and date from the
 * Intent. It then calls getAccessToken, which fetches a token over HTTP; its success callback
 * calls callInstamojoPay, which registers the library receiver, builds the payment JSON and starts
 * the flow with the listener from initListener. Each listener callback hands sendDataToServer a
 * ready Intent and a status word: OrderComplete on success, FailActivity on failure. That Intent
 * is started only after the server call succeeds. addOrder is a separate static helper that turns
 * the cart into an AddOrderObject.
 */
package com.lanridor.wishstore_msf.payments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.OrderComplete;
import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.AddOrderObject;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.PaymentDataPOJO;
import com.lanridor.wishstore_msf.utils.Utils;
import com.lanridor.wishstore_msf.webcalls.InstaPaymentServices;
import com.instamojo.android.activities.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaPaymentActivity extends BaseActivity {

	private ProgressDialog pDialog;
	private PaymentDataPOJO paymentDataPOJO;
	private Toolbar mToolbar;
	private SharedPreferenceManager preferenceManager;
	private String userName, MobileNo;
	/**
	 * Holds the body of the last token response; it stays empty until the success callback in
	 * getAccessToken runs.
	 */
	private String resp = "";
	private String addressId = "", dateTime = "";
	private String amount;
	private String orderid;
	/**
	 * Request code used when starting the outcome screen, and checked again in onActivityResult.
	 */
	private final static int TO_COMPLETE = 2458;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The preference store is opened only for these two reads and closed straight afterwards.
		preferenceManager = new SharedPreferenceManager(this);
		preferenceManager.connectDB();
		userName = preferenceManager.getString("Name");
		MobileNo = preferenceManager.getString("Mobile");
		preferenceManager.closeDB();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Make Payment");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

		paymentDataPOJO = (PaymentDataPOJO) getIntent().getSerializableExtra("paymentDataPOJO");
		addressId = getIntent().getStringExtra("addressId");
		dateTime = getIntent().getStringExtra("date");
		orderid = getIntent().getStringExtra("orderid");
		amount=getIntent().getStringExtra("amount");
		System.out.println("OderId: " + orderid);

		// Starts the payment chain at once. With no connection nothing further happens, no dialog
		// appears and the screen stays open.
		getAccessToken();
	}

	/**
	 * Must run before instamojoPay.start, because start is handed the listener field this method
	 * assigns.
	 */
	private void initListener() {
		listener = new InstapayListener() {
			@Override
			public void onSuccess(String response) {
				Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
				Log.e("Payment Response", response);
				Intent i = new Intent(InstaPaymentActivity.this, OrderComplete.class);
				i.putExtra("orderid", orderid);
				i.putExtra("amount", amount);
				i.putExtra("firstname", userName);
				i.putExtra("phone", MobileNo);
				i.putExtra("dateTime", dateTime);
				// The flags are set here, but the Intent is started only by sendDataToServer, once
				// the server call returns something other than "-1".
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Log.e("status", "true");
				// Reports the status "completed" and sends the raw payment response as the reason
				// text.
				sendDataToServer(i, orderid, amount, userName, MobileNo, "completed", response);
			}

			@Override
			public void onFailure(int code, String reason) {
				// Starts FailActivity with no paymentObj extra, so the retry button there comes
				// back to this class.
				Intent i = new Intent(InstaPaymentActivity.this, FailActivity.class);
				// Uses orderid as the txnid that FailActivity displays.
				i.putExtra("txnid", orderid);
				i.putExtra("orderid", orderid);
				i.putExtra("amount", amount);
				i.putExtra("firstname", userName);
				i.putExtra("phone", MobileNo);
				i.putExtra("date", dateTime);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Log.e("status", "false" + "  " + reason);
				System.out.println("Insta_reason: " + reason);
				// Reports the status "canceled" along with the failure reason text; the code
				// argument is not sent.
				sendDataToServer(i, orderid, amount, userName, MobileNo, "canceled", reason);
			}
		};
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Back asks for confirmation. Yes closes the screen without reporting any status to the
	 * server; No only dismisses the dialog.
	 */
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(InstaPaymentActivity.this);
		builder.setTitle("Stop Transaction");
		builder.setMessage("Are you sure you want to stop transaction process?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}

	/**
	 * Posts the payment status on a background thread, then on the UI thread either starts i or
	 * shows an error. The dialog cannot be cancelled, so the user waits until the finally block
	 * dismisses it; that block runs after success, a "-1" reply or an exception alike.
	 * InstaResponse carries the status word, and reason carries the detail text.
	 */
	public void sendDataToServer(final Intent i, final String orderid, final String amount, final String userName, final String MobileNo, final String InstaResponse, final String reason) {
		if (!Utils.isInternet(InstaPaymentActivity.this)) {
			Toast.makeText(InstaPaymentActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
		} else {
			if (!Utils.isInternet(InstaPaymentActivity.this)) {

			} else {
				pDialog = new ProgressDialog(InstaPaymentActivity.this);
				pDialog.setMessage("Loading..");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
				new Thread() {
					@Override
					public void run() {
						final String response;
						try {
							// The network call runs off the UI thread, and every UI change below
							// is posted back with runOnUiThread.
							response = InstaPaymentServices.submitPaymentStatus(orderid, amount, userName, MobileNo, InstaResponse, reason);
							System.out.println("addOrderResponse: " + response);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A "-1" reply is treated as an error: a toast is shown, the
									// user stays on this screen and i is never started.
									if (response.equals("-1"))
										Toast.makeText(InstaPaymentActivity.this, "Error in placed order", Toast.LENGTH_LONG).show();
									else {
										// The outcome screen starts and this activity closes, so
										// Back will not land on the payment screen again.
										startActivityForResult(i, TO_COMPLETE);
										finish();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(InstaPaymentActivity.this, "Error in placed order", Toast.LENGTH_LONG).show();
								}
							});
						} finally {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									pDialog.dismiss();

								}
							});
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Set by initListener and passed to InstamojoPay.start; it is null until then.
	 */
	InstapayListener listener;

	/**
	 * Sends an asynchronous GET for a token with a 100000 ms (100 s) timeout and returns
	 * immediately. The returned resp is the value it held before this request; the new token
	 * reaches callInstamojoPay only inside onSuccess. With no connection nothing is sent and no
	 * message appears.
	 */
	public String getAccessToken() {
		if (Utils.isInternet(InstaPaymentActivity.this)) {
			pDialog = new ProgressDialog(InstaPaymentActivity.this);
			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(100000);
			client.get("https://admin.shop.example/admin/tl_access_token.php", new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] responseBody) {
					pDialog.dismiss();
					Log.e("response AccessToken: ", "received");
					try {
						// The whole response body, decoded with the platform's default charset, is
						// used unchanged as the token.
						resp = new String(responseBody);
						System.out.println("access_token received");
						callInstamojoPay(MobileNo, userName, resp, amount);


					} catch (Exception e) {
						Log.e("Error: ", e.toString());
					}
				}


				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					pDialog.dismiss();
					Toast.makeText(InstaPaymentActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
				}
			});
		}
		return resp;
	}

	private void callInstamojoPay(String phone, String name, String authToken, String amount) {
		InstamojoPay instamojoPay = new InstamojoPay();
		// InstamojoPay is registered as a broadcast receiver for this action before the payment
		// starts.
		IntentFilter filter = new IntentFilter("ai.devsupport.instamojo");
		registerReceiver(instamojoPay, filter);
		JSONObject pay = new JSONObject();
		// A JSONException is logged and shown in a toast, but the payment still starts with
		// whatever fields were already put.
		try {
			pay.put("email", "merchant@shop.example");
			pay.put("phone", phone);
			pay.put("purpose", "Wishmart Shopping");
			pay.put("amount", amount);
			pay.put("name", name);
			pay.put("token", authToken);
			pay.put("env", "prod");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Error in insta", e.getMessage());
			System.out.println("Error in insta: " + e.getMessage());
			Toast.makeText(InstaPaymentActivity.this, "Error in insta " + e.getMessage(), Toast.LENGTH_SHORT).show();

		}
		// The listener must exist before start, so it is built here, directly before that call.
		initListener();
		instamojoPay.start(this, pay, listener);


	}

	/**
	 * Builds the order from the cart, "StoreId,ProductId,Quantity" lines sorted by store and
	 * joined by "$", with the customer's mobile, the address, the date and the payment mode.
	 * PaymentActivity sends it with OrderServices.AddOrderToServer.
	 */
	public static AddOrderObject addOrder(DataManager dataManager, SharedPreferenceManager sp, String addressId, String dateTime, String paymentId) {
		AddOrderObject orderObject = new AddOrderObject();
		String orderDetailString = "";
		List<CartData> list = new ArrayList<CartData>();
		dataManager.open();
		list = dataManager.getCartItems();
		dataManager.close();
		// Sorts by StoreId parsed as an integer, so "10" comes after "9". A non-numeric or null
		// StoreId throws NumberFormatException.
		Collections.sort(list, new Comparator<CartData>() {
			@Override
			public int compare(CartData lhs, CartData rhs) {
				return Integer.valueOf(lhs.StoreId).compareTo(Integer.valueOf(rhs.StoreId));
			}
		});
		// The last item gets no trailing "$". For example, items (store 3, product 10, qty 1) and
		// (store 1, product 7, qty 2) become "1,7,2$3,10,1" after sorting, and an empty cart gives
		// an empty string.
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1)
				orderDetailString = orderDetailString + list.get(i).StoreId + "," + list.get(i).ProductId + "," + list.get(i).Quantity;
			else
				orderDetailString = orderDetailString + list.get(i).StoreId + "," + list.get(i).ProductId + "," + list.get(i).Quantity + "$";
		}
		sp.connectDB();
		orderObject.Mobile = sp.getString("Mobile");
		sp.closeDB();
		orderObject.AddressId = addressId;
		orderObject.ExpectedDeliveryDate = dateTime;
		// Appends "#FALSE" to the payment id, so an id p123 becomes "p123#FALSE".
		orderObject.PaymentParams = paymentId + "#FALSE";
		orderObject.OrderDetailString = orderDetailString;
		System.out.println("orderDetailString:" + orderDetailString);

		return orderObject;
	}

	/**
	 * Passes a finish=true result for TO_COMPLETE on to the caller and closes, the same way
	 * FailActivity does.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == TO_COMPLETE && data != null) {
			boolean shouldFinish = data.getBooleanExtra("finish", false);
			if (shouldFinish) {
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}

}

/*
 * Prepares an order from the cart. It rounds the amount passed in, asks CheckoutServices for
 * delivery charges on a "productId,amount" cart summary, loads the user's first saved address from
 * AddressServices, and shows the payable total in a footer. The network calls run on plain threads
 * and post their results to the UI thread, where they set isPaymentLoaded and isAddressloaded, and
 * the Next button proceeds only when both are true. It then checks the customer with ValidateUser
 * and opens PaymentActivity with the payable text and addressId. A "finish" result from payment is
 * relayed back to the caller.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.AddressObject;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.webcalls.AddressServices;
import com.lanridor.wishstore_msf.webcalls.CheckoutServices;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends BaseActivity {

	/**
	 * Filled by fetchAddresses; only the entry at index 0 is shown.
	 */
	private List<AddressObject> addressList;

	private MyTextView tvForAmountCheckout, checkoutAmount,
			tvForDeliveryChargesCheckout, tvForAmountPayableCheckout,
			tvlblAddressCheckout,
			tvAddressCheckout, checkoutNext, tvlblDayCheckout,
			tvDayCheckout, txtNote;
	private ImageView ivForAddressEditCheckout,
			ivForDayEditCheckout;

	private Calendar c;
	/**
	 * Empty until an address is loaded or picked; sent to PaymentActivity as "addressId".
	 */
	private String addressId = "";
	/**
	 * Request code for AddressListActivity, matched in onActivityResult.
	 */
	private int ADDRESS_INTENT_REQUESTCODE = 100;
	private RelativeLayout checkoutLayout;
	private LinearLayout checkoutLoadingLayout;
	private List<CartData> list;

	private Toolbar mToolbar;

	private static final int TO_PAYMENT = 3565;

	/**
	 * Both flags gate the Next button: isPaymentLoaded is set by getDeliveryCharges, and
	 * isAddressloaded by fetchAddresses or by an address picked in AddressListActivity.
	 */
	private boolean isPaymentLoaded = false;
	private boolean isAddressloaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Checkout");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		double amount = getIntent().getDoubleExtra("amount", 0.0);
		// Rounds to at most two decimals, e.g. 271.456 becomes "271.46" and then 271.46. A whole
		// amount such as 271.0 later prints as "271.0". The point is the separator in any locale.
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		double billingAmount = Double.parseDouble(df.format(amount));
		prefManager.connectDB();
		// The stored mobile number is the key fetchAddresses uses to look up addresses.
		final String mobileNo = prefManager.getString("Mobile");
		prefManager.closeDB();

		tvForAmountCheckout = (MyTextView) findViewById(R.id.tvForAmountCheckout);
		tvForDeliveryChargesCheckout = (MyTextView) findViewById(R.id.tvForDeliveryChargesCheckout);
		tvForAmountPayableCheckout = (MyTextView) findViewById(R.id.tvForAmountPayableCheckout);
		tvlblAddressCheckout = (MyTextView) findViewById(R.id.tvlblAddressCheckout);
		tvAddressCheckout = (MyTextView) findViewById(R.id.tvAddressCheckout);
		tvlblDayCheckout = (MyTextView) findViewById(R.id.tvlblDayCheckout);
		tvDayCheckout = (MyTextView) findViewById(R.id.tvDayCheckout);
		checkoutAmount = (MyTextView) findViewById(R.id.checkoutAmount);
		checkoutNext = (MyTextView) findViewById(R.id.checkoutNext);
		txtNote = (MyTextView) findViewById(R.id.txtNote);
		ivForAddressEditCheckout = (ImageView) findViewById(R.id.ivForAddressEditCheckout);
		ivForDayEditCheckout = (ImageView) findViewById(R.id.ivForDayEditCheckout);
		checkoutLayout = (RelativeLayout) findViewById(R.id.checkout_layout);
		checkoutLoadingLayout = (LinearLayout) findViewById(R.id.loadingCheckoutLayout);

		ivForAddressEditCheckout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened for a result; the chosen address comes back in onActivityResult as the
				// address_type, address and address_id extras.
				Intent intent = new Intent(CheckoutActivity.this, AddressListActivity.class);
				intent.putExtra("isCheckout", true);
				startActivityForResult(intent,ADDRESS_INTENT_REQUESTCODE);
			}
		});

		// delivery date: two days from now
		c = java.util.Calendar.getInstance();
		// Adds two spans of 24 hours in milliseconds (86,400,000 each) to the current instant, so
		// c holds the same clock time two days later.
		long currentDayStartTime = c.getTimeInMillis();
		long nextDay = currentDayStartTime + (24 * 60 * 60 * 1000);
		nextDay = nextDay + (24 * 60 * 60 * 1000);
		c.setTimeInMillis(nextDay);

		tvlblDayCheckout.setText("Delivery on");
		// The cart summary is built on the UI thread before the delivery-charge request starts;
		// that request and fetchAddresses then run at the same time on separate threads.
		getDeliveryCharges(String.valueOf(billingAmount),
				calculateDeliveryCharges(), mobileNo);

		fetchAddresses(mobileNo, String.valueOf(billingAmount));

		// Called before either answer arrives, so the footer first shows whatever
		// tvForAmountPayableCheckout holds; later calls refresh it.
		showSnackBar();

		checkoutNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both loads must have succeeded, which also means tvForAmountPayableCheckout
				// holds the computed total that is later passed to PaymentActivity.
				if (isAddressloaded && isPaymentLoaded) {
					prefManager.connectDB();
					int customerId = prefManager.getInt("CustomerId");
					prefManager.closeDB();
					
					// PaymentActivity opens only for a customer whose licence is verified.
					CheckValidUser(customerId);
				} else {
					Toast.makeText(CheckoutActivity.this,
							"Please enter address or choose payment option",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the footer in step with the payable text after returning from another screen.
		showSnackBar();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A picked address replaces the one loaded by fetchAddresses and marks the address
			// step done.
			if (requestCode == ADDRESS_INTENT_REQUESTCODE) {
				tvlblAddressCheckout.setText(data.getStringExtra("address_type"));
				tvAddressCheckout.setText(data.getStringExtra("address"));
				addressId = data.getStringExtra("address_id");
				isAddressloaded = true;
			}
			else if (requestCode == TO_PAYMENT) {
				// PaymentActivity's "finish" result is forwarded unchanged so CartProductsActivity
				// can close in turn.
				if (data != null && data.getBooleanExtra("finish", false)) {
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}

	/*
	 * This method is used to get the delivery charges for the cart and show
	 * the payable amount
	 */
	private void getDeliveryCharges(final String billingAmount,
			final String cartDetails, final String mobileNo) {
		// The form stays hidden behind the loading layout until the answer is handled.
		checkoutLayout.setVisibility(View.GONE);
		checkoutLoadingLayout.setVisibility(View.VISIBLE);
		System.out.println("MainStr" + cartDetails);
		new Thread() {

			@Override
			public void run() {
				try {
					// The answer is treated as text, compared with "-1" and "0" and otherwise
					// parsed as a number.
					final String result = CheckoutServices.GetDeliveryCharges(cartDetails);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							/*
							 * -1 or no answer: charges not available, 0: free delivery
							 */

							if (result == null || result.equals("-1")) {
								// Without charges Next stays blocked, and the payable text and
								// footer are left as they were.
								isPaymentLoaded = false;
								checkoutLayout.setVisibility(View.VISIBLE);
								checkoutLoadingLayout.setVisibility(View.GONE);
							} else {

								if (result.equals("0")) {

									checkoutLayout.setVisibility(View.VISIBLE);
									checkoutLoadingLayout.setVisibility(View.GONE);
									tvForDeliveryChargesCheckout
											.setText("Free");
									tvForDeliveryChargesCheckout
											.setTextColor(Color.rgb(76, 197,
													101));

								} else {

									// A nonzero charge is shown in red with ".00" appended, so
									// "40" is shown as "40.00".
									tvForDeliveryChargesCheckout
											.setTextColor(Color.rgb(216, 49, 4));
									tvForDeliveryChargesCheckout
											.setText(result + ".00");
									checkoutLayout.setVisibility(View.VISIBLE);
									checkoutLoadingLayout
											.setVisibility(View.GONE);
								}

								tvForAmountCheckout.setText(billingAmount);
								// Payable is the bill plus the charge, so "250.5" plus "40" gives
								// 290.5; free delivery leaves it equal to the bill.
								double total = Double
										.parseDouble(billingAmount)
										+ Double.parseDouble(result);
								tvForAmountPayableCheckout.setText(String.valueOf(total));

								// Set only after the payable text is written.
								isPaymentLoaded = true;
								showSnackBar();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	private void CheckValidUser(final int UserID) {
		new Thread() {

			@Override
			public void run() {
				try {
					String result = CheckoutServices.ValidateUser(UserID);
					final JSONObject jsonObject = new JSONObject(result);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Only StatusCode "200", compared ignoring case, counts as
								// verified; any other code shows txtNote and the pending message.
								if (jsonObject.getString("StatusCode")
										.equalsIgnoreCase("200")) {
									txtNote.setVisibility(View.GONE);
									Intent intent = new Intent(
											CheckoutActivity.this,
											PaymentActivity.class);
									// The payable amount is sent as the displayed text, such as
									// "290.5", not as a double.
									intent.putExtra("paybleAmount",
											tvForAmountPayableCheckout
													.getText().toString());
									intent.putExtra("addressId",
											addressId);
									startActivityForResult(intent,TO_PAYMENT);
								} else {
									txtNote.setVisibility(View.VISIBLE);
									Toast.makeText(
											CheckoutActivity.this,
											"Your verification is pending. Please contact us for any query.",
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e1) {
					// no answer (null) or a bad one: the check could not be made
					e1.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CheckoutActivity.this,
									"Something went wrong. Please try again.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/*
	 * This method is used to fetch the address which is added by current user
	 */

	public void fetchAddresses(final String MobileNo, final String amount) {
		addressList = new ArrayList<AddressObject>();

		new Thread() {

			public void run() {

				try {
					// The lookup by mobile number runs on the worker thread, and the list is read
					// on the UI thread afterwards.
					addressList = AddressServices.getAddressByUser(MobileNo);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							/*
							 * shows the first address of the user, if any
							 */
							if (addressList.size() == 0) {
								// With no address, addressId is cleared and Next stays blocked
								// until one is picked through the edit icon.
								tvlblAddressCheckout
										.setText("No Address Available");
								tvAddressCheckout
								.setText("Please add delivery address to proceed");
								addressId = "";
								isAddressloaded = false;
							} else {

								tvlblAddressCheckout
										.setText(addressList.get(0).AddressType);

								tvAddressCheckout
										.setText(addressList.get(0).Name
												+ ", "
												+ addressList.get(0).Address1
												+ ", "
												+ addressList.get(0).Address2
												+ ", "
												+ addressList.get(0).City
												+ ", "
												+ addressList.get(0).State
												+ ", "
												+ addressList.get(0).ZIP);

								// The first address becomes the delivery address by default.
								addressId = addressList.get(0).AddressId;
								isAddressloaded = true;

								showSnackBar();

							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	

	/*
	 * This method builds the cart details for the delivery charges request:
	 * "productId,amount" entries separated by "$"
	 */

	private String calculateDeliveryCharges() {
		// Rebuilds list from the cart database on each call.
		String cartDetails = "";

		list = new ArrayList<CartData>();
		dataManager.open();
		list = dataManager.getCartItems();
		dataManager.close();

		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				dataManager.open();
				// Quantity comes from getProductQuantity rather than CartData.Quantity, and each
				// entry's amount is the unit price times that quantity.
				String quantity = dataManager.getProductQuantity("1",list.get(i).ProductId);
				dataManager.close();
				// The last entry has no "$" after it: product 5 at "100.0" with quantity 2 and
				// product 7 at "50.0" with quantity 1 give "5,200.0$7,50.0", and an empty cart
				// gives "".
				if (i == list.size() - 1) {
					cartDetails = cartDetails
							+ list.get(i).ProductId
							+ ","
							+ (Double.parseDouble(list.get(i).UnitPrice) * Integer
									.parseInt(quantity));
				} else {
					cartDetails = cartDetails
							+ list.get(i).ProductId
							+ ","
							+ (Double.parseDouble(list.get(i).UnitPrice) * Integer
									.parseInt(quantity)) + "$";
				}
			}
		}

		return cartDetails;
	}

	/*
	 * This method is used to display the payable amount
	 */

	private void showSnackBar() {
		// Mirrors tvForAmountPayableCheckout with the rupee symbol from resources, so it shows the
		// latest total only after getDeliveryCharges has written it.
		checkoutAmount.setText("Amount Payable: "+getResources().getString(R.string.rupee)+" "
				+ tvForAmountPayableCheckout.getText().toString());
	}
}

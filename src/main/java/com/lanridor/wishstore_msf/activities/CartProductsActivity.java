/*
 * Shows the locally stored cart as a vertical list, lets the user change a row's quantity or
 * remove it, and hands the running total to checkout. Every change goes through dataManager, and
 * then fetchProducts reloads the whole cart on a worker thread and redraws the list, total and
 * empty state on the UI thread. onResume does the same reload, so returning from login or checkout
 * shows current data. A checkout that ends with a "finish" result is passed back up to this
 * screen's caller.
 */
package com.lanridor.wishstore_msf.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.CartNewAdapter;
import com.lanridor.wishstore_msf.interfaces.OnListButtonListener;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class CartProductsActivity extends BaseActivity {

	private RecyclerView listViewProducts;

	/**
	 * Created anew by each fetchProducts call and dismissed from that call's worker thread.
	 */
	private ProgressDialog pDialog;
	private CartNewAdapter pAdapter;
	/**
	 * Cart rows as last loaded by fetchProducts; adapter positions index into it, and each reload
	 * replaces it with a new list.
	 */
	private List<CartData> list;
	private Button btnAddProducttoCart;
	/**
	 * Request code for CheckoutActivity, matched in onActivityResult.
	 */
	private static final int TO_CHKOUT = 48975;
	private LinearLayout noCartItemLayout;
	private MyTextView cartCheckoutAmount, cartCheckoutNext;
	private RelativeLayout listLayout;
	
	private Toolbar mToolbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_products);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("My Cart");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listLayout = (RelativeLayout) findViewById(R.id.listLayout);
		noCartItemLayout = (LinearLayout) findViewById(R.id.noCartItemLayout);
		cartCheckoutAmount = (MyTextView) findViewById(R.id.cartCheckoutAmount);
		cartCheckoutNext = (MyTextView) findViewById(R.id.cartCheckoutNext);
		btnAddProducttoCart = (Button) findViewById(R.id.btnAddProducttoCart);
		listViewProducts = (RecyclerView) findViewById(R.id.listViewProducts);
		listViewProducts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// editBtn opens the quantity dialog and deleteBtn removes the row by ProductId; the other
		// flags are ignored here. Both rely on position indexing list, the same list handed to the
		// adapter in fetchProducts.
		pAdapter = new CartNewAdapter(this, new OnListButtonListener() {
			
			@Override
			public void onButtonClicked(int position, boolean editBtn,
					boolean deleteBtn, boolean detailsBtn, boolean editOrderBtn) {
				if (editBtn) {
					showDailog(list.get(position), CartProductsActivity.this);
				}
				else if (deleteBtn) {
					// open and close bracket each dataManager call; the reload afterwards redraws
					// the list and total without the removed product.
					dataManager.open();
					dataManager.deleteProductFromCart(list.get(position).ProductId);
					dataManager.close();
					fetchProducts();
				}
			}
		});
		
		btnAddProducttoCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When started with the "dashboard" extra, the dashboard is reopened before
				// finishing; otherwise finishing returns to the screen below.
				if (getIntent().getBooleanExtra("dashboard", false)) {
					setResult(RESULT_OK);
					startActivity(new  Intent(CartProductsActivity.this, MainDashboardActivity.class));
					finish();
				}
				else {
					finish();
				}
			}
		});
		
		cartCheckoutNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login flag is read on each tap, so after logging in through LoginActivity
				// and coming back, the next tap reaches checkout.
				prefManager.connectDB();
				boolean isLogging = prefManager.getBoolean("isLogging");
				prefManager.closeDB();
				
				if(isLogging) {
					Intent intent = new Intent(CartProductsActivity.this, CheckoutActivity.class);
					// The total is recomputed from list at tap time, for example 109.0 as in
					// getTotalAmount, and CheckoutActivity rounds it to two decimals.
					intent.putExtra("amount", getTotalAmount(list));
					startActivityForResult(intent, TO_CHKOUT);
				}
				else {
					// Not started for a result; onResume reloads the cart when the user returns.
					startActivity(new Intent(CartProductsActivity.this, LoginActivity.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		fetchProducts();
	}
	
	private void fetchProducts() {
		// The indeterminate dialog gets a custom layout and a transparent background while the
		// worker thread reads the cart.
		pDialog = ProgressDialog.show(this, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (!pDialog.isShowing()) {
			pDialog.show();
		}

		new Thread() {

			@Override
			public void run() {
				try {
					list = new ArrayList<CartData>();
					
					dataManager.open();
					// The database read happens off the UI thread; views are touched only inside
					// runOnUiThread below.
					list = dataManager.getCartItems();
					dataManager.close();
					
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A non-empty cart shows the list, the formatted total and the Next
							// button; an empty one shows the placeholder layout and hides Next, so
							// checkout cannot be started from an empty cart.
							if (list.size() != 0) {
								listLayout.setVisibility(View.VISIBLE);
								noCartItemLayout.setVisibility(View.GONE);
								pAdapter.setList(list);
								listViewProducts.setAdapter(pAdapter);
								// %.2f forces two decimals, so 109.0 prints as 109.00, using the
								// device locale's decimal separator.
								cartCheckoutAmount.setText("Total: " + getResources().getString(R.string.rupee) + " " + String.format("%.2f", getTotalAmount(list)));
								cartCheckoutNext.setVisibility(View.VISIBLE);
							}
							else {
								listLayout.setVisibility(View.GONE);
								noCartItemLayout.setVisibility(View.VISIBLE);
								
								cartCheckoutAmount.setText("Shop Something");
								cartCheckoutNext.setVisibility(View.GONE);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block dismisses the dialog even when the read throws.
					pDialog.dismiss();
				}
			}
		}.start();
	}

	/*
	 * Lets the user change the quantity of a cart item, not below its minimum quantity
	 */
	@SuppressLint("NewApi") private void showDailog(final CartData cart, final CartProductsActivity context) {
		// The dialog's main layout is set to a fifth of the screen height, so a 1920 px tall
		// display gives 384 px.
		@SuppressWarnings("deprecation")
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		final Dialog menu_dialog = new Dialog(context);
		menu_dialog.setTitle("Update Quantity");
		menu_dialog.setCanceledOnTouchOutside(true);
		menu_dialog.setContentView(R.layout.menu_dialog);
		LinearLayout mainRelLayout = (LinearLayout) menu_dialog
				.findViewById(R.id.mainRelLayout);
		mainRelLayout.getLayoutParams().height = height / 5;
		final EditText txtQuantity = (EditText) menu_dialog
				.findViewById(R.id.editQuantity);
		Button addButton = (Button) menu_dialog.findViewById(R.id.addbtn);
		Button cancelButton = (Button) menu_dialog.findViewById(R.id.cancelbtn);
		// Prefilled with the current quantity, so pressing add without editing writes the same
		// value back.
		txtQuantity.setText(String.valueOf(cart.Quantity));
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field does nothing and leaves the dialog open; any other entry closes
				// it, whether or not the quantity was accepted.
				if(txtQuantity.getText().toString().length()!=0) {
					
					// MinQty is stored as text and parsed on each check: with MinQty "3", entering
					// 2 shows the toast and leaves the cart unchanged, while 5 is saved and the
					// list reloaded.
					if (Integer.parseInt(txtQuantity.getText().toString()) < Integer
							.parseInt(cart.MinQty)) {
						Toast.makeText(context,
								"Minimum allowed quantity is " + cart.MinQty,
								Toast.LENGTH_SHORT).show();
						
					} else {
						// The CartData object shared with list is changed before
						// insertProductToCart saves it, and fetchProducts then replaces list with
						// freshly read rows.
						cart.Quantity= Integer.parseInt(txtQuantity.getText().toString());
						dataManager.open();
						dataManager.insertProductToCart(cart);
						dataManager.close();
						fetchProducts();
					}
					menu_dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_dialog.dismiss();
			}
		});

		menu_dialog.show();
	}

	/**
	 * Sums UnitPrice times Quantity over all rows, parsing the text price each time. Rows of 49.50
	 * times 2 and 10 times 1 give 109.0, and an empty list gives 0.0.
	 */
	private double getTotalAmount(List<CartData> list) {
		double amount = 0.0;
		for (int i = 0; i < list.size(); i++) {
			amount += Double.parseDouble(list.get(i).UnitPrice)
					* list.get(i).Quantity;
		}
		return amount;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation behaves like the back button.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful checkout flagged with "finish" closes the cart, and the same Intent is
		// forwarded as this screen's result so the caller also sees the flag.
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_CHKOUT) {
				if (data != null && data.getBooleanExtra("finish", false)) {
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}
}

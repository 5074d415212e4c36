/*
 * Shows one product's details, lets the user change how many of it sit in the local cart, and lets
 * them mark it as a favourite. onCreate reads the ids from the intent and starts fetchProductById,
 * which loads the product on a worker thread and fills the views on the UI thread. The plus and
 * minus buttons go through addProductToCart and removeProductFromCart, which write to dataManager
 * and then call ShowBottomBar to recompute the cart total off the UI thread. Picking a size or
 * colour in a bottom sheet calls setSizeText or setColorText, which switch productId and fetch
 * again. Leaving the screen hands back the refresh flag.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.ProductColorAdapter;
import com.lanridor.wishstore_msf.adapter.ProductSizeAdapter;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.PriceQtyObj;
import com.lanridor.wishstore_msf.obj.ProductObject;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseActivity {

	private Toolbar mToolbar;
	private ImageView imgProduct;
	private MyTextView txtProductMRP, txtProductMRPOffer, txtQty;

	private MyTextView txtProductDescription;
	private MyTextView txtProductName;
	private MyTextView txtminimumQty;
	private ImageView imgAdd, imgSubtract, imgWishList;
	private String productId, productName;
	/**
	 * Becomes true once the user changes the cart quantity here. It goes back to the caller as the
	 * "refresh" extra on back or up, and is stored in preferences in onStop.
	 */
	private boolean isrefresh = false;

	/**
	 * Number of cart rows. onResume loads it from getCartCount("1"); it goes up only when a new
	 * row is inserted and down only when a row is deleted.
	 */
	private int count = 0;
	/**
	 * Null until the fetch thread runs. That thread first assigns an empty ProductObject and only
	 * then the service result, so click handlers check MinQty as well as null before they use it.
	 */
	private ProductObject productObject;

	private MyTextView productCheckoutNext, productCheckoutAmount;

	private CardView cardViewProduct;

	private List<CartData> cartList;

	private MyTextView txtPackageSize;

	private RelativeLayout availableInQty;

	private ProgressDialog pDialog;

	/**
	 * Request code passed when the cart screen is started from the checkout button.
	 */
	private static final int TO_CART = 5264;

	private String categoryId, StoreId;

	private LinearLayout lytSize, lytColor;
	private TextView txt_size, txt_color;
	private TextView txt_window_size, txt_window_color;
	private RecyclerView recyclerSize, recyclerColor;
	private ProductSizeAdapter productSizeAdapter;
	private ProductColorAdapter productColorAdapter;
	private ImageView imgFav;
	private String Fev;
	private List<PriceQtyObj> listPrice;
	private RelativeLayout imgLayout;
	private ImageView imgNext;

	/**
	 * Indexes into sizeList and colorList, both starting at 0. They are passed to fetchProductById
	 * so that after a reload the size and colour rows show the chosen entry.
	 */
	private int posSize = 0;
	private int posColor = 0;

	/**
	 * Kept in fields so that setSizeText and setColorText, which the adapters call, can dismiss
	 * the open sheet. They stay null until a sheet is first opened.
	 */
	BottomSheetDialog dialogSize = null;
	BottomSheetDialog dialogColor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_new);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// The caller must supply "productName". The hyphen removal below needs it to be non-null.
		productId = intent.getStringExtra("ProductId");
		productName = intent.getStringExtra("productName");
		categoryId = intent.getStringExtra("CategoryId");
		StoreId = intent.getStringExtra("StoreId");
		System.out.println("CategoryId: "+categoryId);
		// Removes every hyphen, so "Blue-Shirt" becomes "BlueShirt".
		String productname= productName.replace("-","");
		getSupportActionBar().setTitle(productname);

		availableInQty = (RelativeLayout) findViewById(R.id.availableInQty);
		productCheckoutAmount = (MyTextView) findViewById(R.id.productCheckoutAmount);
		productCheckoutNext = (MyTextView) findViewById(R.id.productCheckoutNext);
		lytSize = (LinearLayout) findViewById(R.id.lytSize);
		// The size and colour rows stay hidden until the fetched product reports that it has sizes
		// or colours.
		lytSize.setVisibility(View.GONE);
		lytSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a new sheet and replaces recyclerSize, txt_window_size and
				// productSizeAdapter. setSizeText writes into txt_window_size, so that field
				// always refers to the sheet currently shown.
				View sheetView = getLayoutInflater().inflate(R.layout.size_window, null);

				recyclerSize = (RecyclerView) sheetView.findViewById(R.id.recyclerSize);
				txt_window_size = (TextView) sheetView.findViewById(R.id.txt_window_size);
				TextView txt_window_done = (TextView) sheetView.findViewById(R.id.txt_window_done);

				productSizeAdapter = new ProductSizeAdapter(ProductActivity.this, productObject.sizeList);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.HORIZONTAL, false);
				recyclerSize.setLayoutManager(mLayoutManager);
				recyclerSize.setItemAnimator(new DefaultItemAnimator());
				recyclerSize.setAdapter(productSizeAdapter);
				// The sheet header starts at the first size entry, so size "500" with unit "g"
				// shows "500 g". sizeList must hold at least one entry.
				txt_window_size.setText(productObject.sizeList.get(0).Size + " " + productObject.sizeList.get(0).Unit);

				dialogSize = new BottomSheetDialog(ProductActivity.this);
				dialogSize.setContentView(sheetView);
				dialogSize.setCancelable(false);
				dialogSize.setCanceledOnTouchOutside(true);
				dialogSize.show();

				txt_window_done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Done copies the header text into the size row on the main screen.
						// Picking an item in the list goes through setSizeText instead.
						txt_size.setText(txt_window_size.getText().toString());
						dialogSize.dismiss();
					}
				});
			}
		});

		lytColor = (LinearLayout) findViewById(R.id.lytColor);
		lytColor.setVisibility(View.GONE);
		lytColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View sheetView = getLayoutInflater().inflate(R.layout.color_window, null);

				recyclerColor = (RecyclerView) sheetView.findViewById(R.id.recyclerColor);
				txt_window_color = (TextView) sheetView.findViewById(R.id.txt_window_color);
				TextView txt_window_done = (TextView) sheetView.findViewById(R.id.txt_window_done);

				productColorAdapter = new ProductColorAdapter(ProductActivity.this, productObject.sizeList);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.HORIZONTAL, false);
				recyclerColor.setLayoutManager(mLayoutManager);
				recyclerColor.setItemAnimator(new DefaultItemAnimator());
				recyclerColor.setAdapter(productColorAdapter);
				// The header starts at the first colour entry, so colorList must hold at least one
				// entry.
				txt_window_color.setText(productObject.colorList.get(0).ColorCodeName);

				dialogColor = new BottomSheetDialog(ProductActivity.this);
				dialogColor.setContentView(sheetView);
				dialogColor.setCancelable(false);
				dialogColor.setCanceledOnTouchOutside(true);
				dialogColor.show();

				txt_window_done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						txt_color.setText(txt_window_color.getText().toString());
						dialogColor.dismiss();
					}
				});
			}
		});

		txtProductName = (MyTextView) findViewById(R.id.txtProductName);
		txtProductDescription = (MyTextView) findViewById(R.id.txtProductDescription);
		txtProductMRP = (MyTextView) findViewById(R.id.txtProductMRP);
		txtProductMRPOffer = (MyTextView) findViewById(R.id.txtProductMRPOffer);
		txtQty = (MyTextView) findViewById(R.id.txtQty);
		txt_size = (TextView) findViewById(R.id.txt_size);
		txt_color = (TextView) findViewById(R.id.txt_color);

		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		imgSubtract = (ImageView) findViewById(R.id.imgSubtract);
		imgWishList = (ImageView) findViewById(R.id.imgWishList);
		imgProduct = (ImageView) findViewById(R.id.imgProduct);
		txtPackageSize = (MyTextView) findViewById(R.id.txtPackageSize);
		availableInQty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to add until a product has loaded: without one (no network, or the fetch
				// failed) there is no product or minimum quantity to store.
				if (productObject == null || productObject.MinQty == null) return;
				// The arguments follow addProductToCart's order: category, cart id "1", then the
				// wishlist flag as a string.
				addProductToCart(categoryId, "1", String.valueOf(productObject.wishlist));
				isrefresh = true;
			}
		});
		imgSubtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (productObject == null || productObject.MinQty == null) return;
				// The argument order differs from the add call: cart id first, then category, with
				// an empty favourite flag.
				removeProductFromCart("1", categoryId, "");
				if (txtQty.getText().toString().equals("0")) {
				}
				isrefresh = true;
			}
		});
		imgFav = (ImageView) findViewById(R.id.imgFav);
		// Every dataManager access in this class is wrapped in its own open/close pair, always
		// against cart or list id "1".
		dataManager.open();
		if (dataManager.isProductInFev("1", productId)) {
			imgFav.setImageResource(R.drawable.ic_fvrt_red);
		}
		dataManager.close();
		imgFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.open();
				// The toggle checks the stored state, not the icon, so it stays correct after the
				// screen is recreated.
				if (dataManager.isProductInFev("1", productId)) {
					dataManager.deleteProductFromFev(productId);
					imgFav.setImageResource(R.drawable.fav);
					Toast.makeText(ProductActivity.this, "Product removed from favourite.", Toast.LENGTH_SHORT).show();
				} else if (productObject != null && productObject.MinQty != null) {
					// Only a loaded product can be added.
					dataManager.AddToFavourite(productObject, categoryId);
					imgFav.setImageResource(R.drawable.ic_fvrt_red);
					Toast.makeText(ProductActivity.this, "Product added to favourite.", Toast.LENGTH_SHORT).show();
				}
				dataManager.close();
			}
		});
		// Makes the image square at 15.5% of the screen width, so a 1080 px wide screen gives 167
		// px (167.4 truncated). The fetch later resizes it.
		ViewGroup.LayoutParams params = imgProduct.getLayoutParams();
		params.width = (int) (0.155 * metrices.widthPixels);
		params = imgProduct.getLayoutParams();
		params.height = (int) (0.155 * metrices.widthPixels);
		productCheckoutNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ProductActivity.this, CartProductsActivity.class);
				startActivityForResult(in, TO_CART);
			}
		});
		// Without a network the product is never loaded. productObject then stays null, and the
		// plus, minus and add-favourite paths do nothing.
		if (isNetworkAvailable()) {
			fetchProductById(productId, productName, StoreId, categoryId, posSize, posColor);
		} else {
			Toast.makeText(this, "No internet connection available", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the stored quantity string for this product in cart "1". onResume uses it to refresh
	 * the count after the cart screen may have changed it.
	 */
	private String getQuantity(final String productId) {
		dataManager.open();
		final String productQuantity = dataManager
				.getProductQuantity("1", productId);
		dataManager.close();
		return productQuantity;
	}

	@Override
	protected void onResume() {
		// On every return to this screen, the quantity and cart count are read again and the
		// bottom bar is rebuilt, so edits made elsewhere show up here.
		super.onResume();
		CartData cartData = new CartData();
		cartData.CartId = "1";
		cartData.ProductId = productId;
		dataManager.open();
		dataManager.isProductPresentinCart(cartData);
		dataManager.close();

		String currentProductQty = getQuantity(cartData.ProductId);
		txtQty.setText(currentProductQty);

		dataManager.open();
		count = dataManager.getCartCount("1");
		dataManager.close();
		ShowBottomBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cart, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The cart icon opens the cart without asking for a result. The up arrow returns the
		// refresh flag the same way back does.
		if (id == R.id.action_cart) {
			Intent it = new Intent(this, CartProductsActivity.class);
			startActivity(it);
			return true;
		} else if (id == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("refresh", isrefresh);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The opening screen receives isrefresh in the result extras and can decide from it
		// whether to reload.
		Intent intent = new Intent();
		intent.putExtra("refresh", isrefresh);
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Builds a cart record from the loaded product. The unit price is taken from the displayed
	 * price by stripping the rupee string and one space, so "<rupee> 120.50" becomes "120.50".
	 * setTotalAmount later parses that text as a double.
	 */
	private synchronized void addProductToCart(String categoryId, String cartId, String isFev) {
		CartData cartData = new CartData();
		cartData.CartId = String.valueOf(cartId);
		cartData.ProductThumb = productObject.ProductThumb;
		cartData.ProductId = productId;
		cartData.ProductName = productObject.ProductName;
		cartData.UnitQuantity = productObject.unitQtyAdded;
		cartData.UnitPrice = txtProductMRP.getText().toString().replace(getApplicationContext().getString(R.string.rupee) + " ", "");
		cartData.Unit = productObject.unitAdded;
		cartData.Size = productObject.Size;
		cartData.QualityType = productObject.QualityType;
		cartData.MinQty = productObject.MinQty;
		cartData.isNew = productObject.isNew;
		cartData.CategoryId = categoryId;
		cartData.StoreId=StoreId;
		cartData.StoreName = productObject.StoreName;
		cartData.isFavoriates = isFev;
		cartData.CustomerId = "";
		// MinQty must parse as an int here. Both branches below then replace the quantity, with
		// either the stored quantity plus one or 1.
		cartData.Quantity = Integer.parseInt(productObject.MinQty);

		dataManager.open();
		boolean productExist = dataManager.isProductPresentinCart(cartData);
		// For an existing row, a stored quantity of 2 becomes 3. The same insert call is made with
		// the new quantity, and the screen shows "3".
		if (productExist) {
			String currentProductQty = dataManager.getProductQuantity("1", productId);
			int nextQTY = Integer.parseInt(currentProductQty) + 1;
			currentProductQty = String.valueOf(nextQTY);
			cartData.Quantity = Integer.parseInt(currentProductQty);
			dataManager.insertProductToCart(cartData);
			txtQty.setText(currentProductQty);
		} else {
			cartData.Quantity = 1;
			dataManager.insertProductToCart(cartData);
			System.out.println("Product added");
			txtQty.setText(String.valueOf(cartData.Quantity));
			// count grows only when a row that was not there before is added.
			count++;
		}
		dataManager.close();
		ShowBottomBar();
	}

	/**
	 * Builds the same record as addProductToCart, so the row it writes matches the one added.
	 */
	private synchronized void removeProductFromCart(String cartId, String categoryId, String isFev) {
		CartData cartData = new CartData();
		cartData.CartId = String.valueOf(cartId);
		cartData.ProductId = productId;
		cartData.ProductThumb = productObject.ProductThumb;
		cartData.ProductName = productObject.ProductName;
		cartData.UnitQuantity = productObject.unitQtyAdded;
		cartData.UnitPrice = txtProductMRP.getText().toString().replace(getApplicationContext().getString(R.string.rupee) + " ", "");
		cartData.Unit = productObject.unitAdded;
		cartData.Size = productObject.Size;
		cartData.QualityType = productObject.QualityType;
		cartData.MinQty = productObject.MinQty;
		cartData.isNew = productObject.isNew;
		cartData.CategoryId = categoryId;
		cartData.StoreId = StoreId;
		cartData.StoreName = productObject.StoreName;
		cartData.isFavoriates = isFev;
		cartData.CustomerId = "";
		cartData.Quantity = Integer.parseInt(productObject.MinQty);

		Log.d("ProductActivity", String.valueOf(cartData));
		dataManager.open();
		boolean productExist = dataManager.isProductPresentinCart(cartData);
		Log.d("ProductActivity", String.valueOf(productExist));
		if (productExist) {
			String currentProductQty = dataManager.getProductQuantity("1", cartData.ProductId);
			int proQty = Integer.parseInt(currentProductQty);
			Log.d("ProductActivity", String.valueOf(proQty));
			// A quantity above 1 is lowered by one, so 3 becomes 2. Exactly 1 deletes the row,
			// shows "0" and lowers count. A missing row or a quantity of 0 changes nothing apart
			// from the bottom bar refresh.
			if (proQty > 1) {
				currentProductQty = dataManager.getProductQuantity("1", cartData.ProductId);
				int newProQty = Integer.parseInt(currentProductQty) - 1;
				currentProductQty = String.valueOf(newProQty);
				cartData.Quantity = Integer.parseInt(currentProductQty);
				dataManager.insertProductToCart(cartData);
				txtQty.setText(currentProductQty);
			} else if (proQty == 1) {
				dataManager.deleteProductFromCart(cartData.ProductId);
				txtQty.setText("0");
				count--;
			}
		}
		dataManager.close();
		ShowBottomBar();

	}

	/**
	 * Shows a progress dialog, reads the "Color" preference on the calling thread, and fetches on
	 * a new thread. The finally block always dismisses the dialog and refreshes the bottom bar,
	 * even when the service call throws.
	 */
	private void fetchProductById(final String productId, final String productName, final String StoreId, final String categoryId, final int posSize, final int posColor) {
		System.out.println("Product Id Only" + productId);
		System.out.println("productId: " + productId + ",CategoryId: " + categoryId + ",productName: " + productName + ",StoreId: " + StoreId);
		// The default dialog content is replaced by a custom layout on a transparent window, so
		// only that layout is visible.
		pDialog = ProgressDialog.show(this, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		prefManager.connectDB();
		// Read before the thread starts. When true, the colour row stays hidden even if the
		// product has colours.
		final boolean hideColor = prefManager.getBoolean("Color");
		prefManager.closeDB();

		new Thread() {
			@Override
			public void run() {
				try {
					productObject = new ProductObject();
					// productObject is replaced from the worker thread as soon as the service
					// returns. The UI update is posted afterwards.
					productObject = ProductsServices.getProductByProductIDNew(productId, productName, StoreId, categoryId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								txtProductName.setText(productObject.ProductName);
								txtProductDescription.setText("Description : " + productObject.ProductDesc);
								productObject.categoryId = categoryId;
								txtProductMRP.setText(getString(R.string.rupee) + " " + productObject.UnitPrice);
								// The struck-through old price shows only when it differs from the
								// current price and is not "0". For example, UnitPrice "90" with
								// OldUnitPrice "120" shows 120 struck out. The comparison is on
								// strings, so "90" and "90.00" count as different.
								if (!productObject.UnitPrice.equals(productObject.OldUnitPrice) && !productObject.OldUnitPrice.equals("0")) {
									txtProductMRPOffer.setVisibility(View.VISIBLE);
								}else {
									txtProductMRPOffer.setVisibility(View.GONE);
								}
								txtProductMRPOffer.setText(getString(R.string.rupee) + " " + productObject.OldUnitPrice);
								// setPaintFlags replaces all paint flags with strike-through
								// alone.
								txtProductMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								imgProduct.requestLayout();
								// Resizes the image to 25% of the screen height, so 1920 px gives
								// 480 px, replacing the size set in onCreate.
								imgProduct.getLayoutParams().width = (int) (0.25 * metrices.heightPixels);
								imgProduct.getLayoutParams().height = (int) (0.25 * metrices.heightPixels);
								// Removes backslashes so escaped slashes such as \/ in the
								// thumbnail address become /.
								Picasso.with(ProductActivity.this).load(productObject.ProductThumb.replace("\\", "")).placeholder(R.mipmap.ic_launcher).into(imgProduct);

								if (productObject.isSizeAvailable) {
									lytSize.setVisibility(View.VISIBLE);
									// posSize picks the entry to show and must be a valid index
									// into the reloaded sizeList.
									txt_size.setText(productObject.sizeList.get(posSize).Size + " " + productObject.sizeList.get(posSize).Unit);
								}

								if (productObject.isColorCodeAvailable) {
									if (hideColor) {
										lytColor.setVisibility(View.GONE);
										// Leaves the runnable so the colour row stays hidden.
										// Nothing later in this block depends on it.
										return;
									}
									lytColor.setVisibility(View.VISIBLE);
									txt_color.setText(productObject.colorList.get(posColor).ColorCodeName);
								}


							} catch (Exception e) {
								// A failure part-way through leaves whatever views were already
								// filled and is only logged.
								Log.d("productId:", "Error " + e.getMessage());
							}
						}
					});

				} catch (Exception e) {
					// When the service throws, productObject remains the empty object assigned
					// above, and the MinQty checks block cart and favourite actions.
					e.printStackTrace();
				}

				finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.dismiss();
							ShowBottomBar();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Each call starts its own thread to read all cart items and then posts the result to the UI
	 * thread. A non-empty cart shows the total to two decimals along with the checkout button. An
	 * empty cart shows "Shop something" and hides the button.
	 */
	private void ShowBottomBar() {
		new Thread() {
			public void run() {
				try {
					cartList = new ArrayList<CartData>();
					dataManager.open();
					cartList = dataManager.getCartItems();
					dataManager.close();
					runOnUiThread(new Runnable() {
						public void run() {
							if (cartList.size() != 0) {
								productCheckoutAmount.setText("Total: " + getResources().getString(R.string.rupee) + " " + String.format("%.2f", setTotalAmount(cartList)));
								productCheckoutNext.setVisibility(View.VISIBLE);
							} else {
								productCheckoutAmount.setText("Shop something");
								productCheckoutNext.setVisibility(View.GONE);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stores the flag under "isrefresh" in preferences, so it persists even when the screen is
		// left some way other than back or up.
		prefManager.connectDB();
		prefManager.setBoolean("isrefresh", isrefresh);
		prefManager.closeDB();
	}

	/**
	 * Adds up UnitPrice × Quantity over every item, and an empty list gives 0. For example, 120.50
	 * × 2 plus 30 × 1 gives 271.0. Each UnitPrice must parse as a double.
	 */
	private double setTotalAmount(List<CartData> list) {
		double totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			double beforeTaxAmount = Double.parseDouble(list.get(i).UnitPrice);
			double single = beforeTaxAmount * list.get(i).Quantity;
			totalAmount = single + totalAmount;
		}
		return totalAmount;
	}

	/**
	 * Called with a size the user chose. It switches productId to that variant's id, keeps the
	 * chosen position in posSize and reloads the product, so the size line shows the chosen entry.
	 */
	public void setSizeText(String text, String productSize, int pos) {
		// txt_window_size is the header of the sheet currently open, and the main size row is then
		// copied from it.
		txt_window_size.setText(text);
		txt_size.setText(txt_window_size.getText().toString());
		// pos indexes the current product's sizeList. productId is switched before the reload so
		// the fetch loads that variant, and its result replaces sizeList for the next choice.
		productId = productObject.sizeList.get(pos).ProductId;
		posSize = pos;
		System.out.println("Product Id Only" + productId);
		fetchProductById(productId, productName, StoreId, categoryId, posSize, posColor);
		// dialogSize is set when the size sheet opens, which is the only place this adapter
		// callback can come from.
		dialogSize.dismiss();
	}

	/**
	 * Called with a colour the user chose. It switches productId to the variant's id, keeps the
	 * chosen position in posColor and reloads the product.
	 */
	public void setColorText(String text, String productColor, int pos) {
		txt_window_color.setText(text);
		txt_color.setText(txt_window_color.getText().toString());
		productId = productObject.sizeList.get(pos).ProductId;
		// posColor is passed to the reload so that txt_color shows colorList at this index
		// afterwards.
		posColor = pos;
		System.out.println("Product Id Only" + productId);
		fetchProductById(productId, productName, StoreId, categoryId, posSize, posColor);
		// dialogColor is set when the colour sheet opens and is closed here once the choice is
		// made.
		dialogColor.dismiss();
	}
}

/*
 * Shows the favourite products saved for the stored mobile number and lets the user change cart
 * quantities or drop a favourite from each row. fetchProducts loads the favourites on a worker
 * thread and hands them to the adapter on the UI thread, switching between the loading, empty and
 * list layouts. Row buttons arrive through one listener. The plus and minus buttons edit the local
 * cart through dataManager. The favourite button calls the wish-list service and then reloads the
 * whole list, so row positions always index into the most recent load.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.FavouritesAdapter;
import com.lanridor.wishstore_msf.interfaces.OnListButtonListener;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.webcalls.WishListServices;

import java.util.ArrayList;
import java.util.List;

public class FavouritesProducts extends BaseActivity {

    private Toolbar mToolbar;
    private FavouritesAdapter pAdapter;
    /**
     * Replaced on a worker thread by each fetchProducts call and read by the favourite-button
     * branch, so it holds the list from the latest fetch.
     */
    private List<ProductsData> list;
    private ListView listViewProducts;
    private LinearLayout noFavLayout, loadingFavLayout;
    private ProgressDialog pDialog;
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites_products);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("My Favourites");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        noFavLayout = (LinearLayout) findViewById(R.id.noFavLayout);
        loadingFavLayout = (LinearLayout) findViewById(R.id.loadingFavLayout);
        listViewProducts = (ListView) findViewById(R.id.listViewProducts);

        // The flags are tested in the order increase, decrease, detail, favourite, so only the
        // first true flag is handled. A detail tap does nothing here, and both cart buttons pass
        // "1" as the cart id.
        pAdapter = new FavouritesAdapter(this, new OnListButtonListener() {
            @Override
            public void onButtonClicked(int position, boolean btnIncrese, boolean btnDecrese, boolean btnDetail, boolean btnFavorite) {
                if (btnIncrese) {
                    addProductToCart(position, "1");
                } else if (btnDecrese) {
                    removeProductFromCart(position, "1");
                } else if (btnDetail) {

                } else if (btnFavorite) {
                    // Login state and mobile number are read from preferences again on every
                    // favourite tap rather than cached in fields.
                    prefManager.connectDB();
                    String mobNo = prefManager.getString("Mobile");
                    boolean isLogging = prefManager.getBoolean("isLogging");
                    prefManager.closeDB();

                    if (isLogging) {
                        // A row without a ProductId is ignored silently, with no toast and no
                        // request.
                        if (list.get(position).ProductId != null) {
                            AddRemoveFavorietes(mobNo, list.get(position).ProductId);
                        }
                    } else {
                        Toast.makeText(FavouritesProducts.this, "Please Login", Toast.LENGTH_SHORT).show();
                        // The user is sent to LoginActivity; this activity is not finished, so
                        // going back returns here.
                        Intent login = new Intent(FavouritesProducts.this, LoginActivity.class);
                        startActivity(login);
                    }
                }
            }
        });

        listViewProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // The first load runs without a network check; the loading layout stays visible until the
        // worker thread posts its result.
        fetchProducts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The loading layout is visible only while a fetch is pending; afterwards exactly one of the
     * empty layout or the list is shown. If the service call throws, the exception is only printed
     * and the loading layout stays on screen.
     */
    private void fetchProducts() {
        noFavLayout.setVisibility(View.GONE);
        loadingFavLayout.setVisibility(View.VISIBLE);
        listViewProducts.setVisibility(View.GONE);

        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    // get data from shared preference
                    prefManager.connectDB();
                    String mobileNo = prefManager.getString("Mobile");
                    prefManager.closeDB();

                    list = new ArrayList<ProductsData>();
                    // Blocking network call, which is why it runs off the UI thread; the result
                    // goes into the shared field before the adapter receives it.
                    list = WishListServices.getFavouriteProducts(mobileNo);

                    // Changing the layout style on UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter and ListView are changed only inside runOnUiThread,
                            // because Android views may only be touched from the UI thread. The
                            // adapter is re-attached on every load.
                            pAdapter.setList(list);
                            listViewProducts.setAdapter(pAdapter);

                            // The service result must be non-null, because size() is called on it
                            // here on the UI thread, outside the worker's try block.
                            if (list.size() == 0) {
                                noFavLayout.setVisibility(View.VISIBLE);
                                loadingFavLayout.setVisibility(View.GONE);
                                listViewProducts.setVisibility(View.GONE);
                            } else {
                                noFavLayout.setVisibility(View.GONE);
                                loadingFavLayout.setVisibility(View.GONE);
                                listViewProducts.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    private void AddRemoveFavorietes(final String mobNo, final String prodId) {
        // A new cancelable dialog is created per tap, so the user can close it while the request
        // keeps running.
        pDialog = new ProgressDialog(FavouritesProducts.this);
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);

        pDialog.setMessage("Loading...");
        if (!pDialog.isShowing())
            pDialog.show();

        Thread t = new Thread() {
            @Override
            public void run() {

                try {
                    final String result = WishListServices.AddRemoveFavoutites(mobNo, prodId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is compared including its surrounding double quotes, so it
                            // must be the raw quoted text such as "ADDED". Either outcome reloads
                            // the list, which drops a removed product from this screen. Any other
                            // reply shows an error toast and leaves the list unchanged.
                            if (result.equals("\"REMOVED\"") || result.equals("\"ADDED\"")) {
                                fetchProducts();
                            } else {
                                Toast.makeText(FavouritesProducts.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    // Runs whether the call succeeds or throws, so the dialog also closes after a
                    // network error, in which case no toast appears.
                    pDialog.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * Lowers the cart quantity of the product at row Cpos by one, reading the current count from
     * the local cart store for cart "1". For example, a stored 3 becomes 2 and is written back
     * through insertProductToCart, while a stored 1 deletes the product and sets the row's qty to
     * "0". If the product is not in the cart or its stored count is below 1, nothing is written,
     * but the adapter is still refreshed. MinQty must parse as an integer, or parseInt throws
     * before the store is opened.
     */
    private synchronized void removeProductFromCart(int Cpos, String cartId) {
        CartData cartData = new CartData();

        cartData.CartId = String.valueOf(cartId);
        cartData.ProductId = ((ProductsData) pAdapter.getItem(Cpos)).ProductId;
        cartData.ProductName = ((ProductsData) pAdapter.getItem(Cpos)).ProductName;
        cartData.ProductThumb = ((ProductsData) pAdapter.getItem(Cpos)).ProductThumb;

        cartData.UnitQuantity = ((ProductsData) pAdapter.getItem(Cpos)).UnitQuantity;
        cartData.UnitPrice = ((ProductsData) pAdapter.getItem(Cpos)).UnitPrice;
        cartData.Unit = ((ProductsData) pAdapter.getItem(Cpos)).Unit;
        cartData.Size = ((ProductsData) pAdapter.getItem(Cpos)).Size;
        cartData.QualityType = ((ProductsData) pAdapter.getItem(Cpos)).QualityType;
        cartData.MinQty = ((ProductsData) pAdapter.getItem(Cpos)).MinQty;

        cartData.isNew = ((ProductsData) pAdapter.getItem(Cpos)).isNew;
        cartData.CategoryId = ((ProductsData) pAdapter.getItem(Cpos)).CategoryId;

        cartData.isFavoriates = ((ProductsData) pAdapter.getItem(Cpos)).isFavoriates;
        cartData.CustomerId = ((ProductsData) pAdapter.getItem(Cpos)).CustomerId;
        cartData.Quantity = Integer.parseInt(((ProductsData) pAdapter.getItem(Cpos)).MinQty);

        dataManager.open();

        if (dataManager.isProductPresentinCart(cartData)) {
            int quantityD = Integer.parseInt(dataManager.getProductQuantity("1", cartData.ProductId));

            if (quantityD > 1) {
                int prodQtyD = Integer.parseInt(dataManager.getProductQuantity("1", ((ProductsData) pAdapter.getItem(Cpos)).ProductId));
                int quantD = prodQtyD - 1;

                String quantity = String.valueOf(quantD);

                // The new count is also stored on the row, so the adapter shows the same number as
                // the cart without reading the store again.
                cartData.Quantity = Integer.parseInt(quantity);
                dataManager.insertProductToCart(cartData);

                ((ProductsData) pAdapter.getItem(Cpos)).qty = quantity;
                Toast.makeText(FavouritesProducts.this, "Quantity updated", Toast.LENGTH_SHORT).show();

            } else if (quantityD == 1) {
                dataManager.deleteProductFromCart(cartData.ProductId);
                ((ProductsData) pAdapter.getItem(Cpos)).qty = "0";
                Toast.makeText(FavouritesProducts.this, "Product removed", Toast.LENGTH_SHORT).show();
            }
        }
        dataManager.close();
        // Redraws the rows so the qty values set above appear on screen.
        pAdapter.notifyDataSetChanged();
    }

    /**
     * Raises the cart quantity of the product at row pos. If the product is already in cart "1",
     * the stored count goes up by one, so 2 becomes 3. Otherwise it is inserted with its minimum
     * quantity, so a product with MinQty "5" enters the cart as 5 and its row shows "5". Like
     * removeProductFromCart, this method is synchronized on the activity, so the two cart edits
     * never interleave.
     */
    private synchronized void addProductToCart(int pos, String cartId) {
        CartData cartData = new CartData();

        cartData.CartId = String.valueOf(cartId);          // setting cart constant to 1
        cartData.ProductThumb = ((ProductsData) pAdapter.getItem(pos)).ProductThumb;
        cartData.ProductId = ((ProductsData) pAdapter.getItem(pos)).ProductId;
        cartData.ProductName = ((ProductsData) pAdapter.getItem(pos)).ProductName;

        cartData.UnitQuantity = ((ProductsData) pAdapter.getItem(pos)).UnitQuantity;
        cartData.UnitPrice = ((ProductsData) pAdapter.getItem(pos)).UnitPrice;
        cartData.Unit = ((ProductsData) pAdapter.getItem(pos)).Unit;
        cartData.Size = ((ProductsData) pAdapter.getItem(pos)).Size;
        cartData.QualityType = ((ProductsData) pAdapter.getItem(pos)).QualityType;
        cartData.MinQty = ((ProductsData) pAdapter.getItem(pos)).MinQty;

        cartData.isNew = ((ProductsData) pAdapter.getItem(pos)).isNew;
        cartData.CategoryId = ((ProductsData) pAdapter.getItem(pos)).CategoryId;

        cartData.isFavoriates = ((ProductsData) pAdapter.getItem(pos)).isFavoriates;
        cartData.CustomerId = ((ProductsData) pAdapter.getItem(pos)).CustomerId;
        // Default count for a first insert; it is replaced by the stored count plus one when the
        // product is already present.
        cartData.Quantity = Integer.parseInt(((ProductsData) pAdapter.getItem(pos)).MinQty);

        dataManager.open();

        if (dataManager.isProductPresentinCart(cartData)) {
            // The current count comes from the store, not from the row's qty field, so the store
            // decides the starting number.
            int prodQty = Integer.parseInt(dataManager.getProductQuantity("1", ((ProductsData) pAdapter.getItem(pos)).ProductId));
            int quan = prodQty + 1;

            String quantity = String.valueOf(quan);

            cartData.Quantity = Integer.parseInt(quantity);
            dataManager.insertProductToCart(cartData);

            ((ProductsData) pAdapter.getItem(pos)).qty = quantity;
            Toast.makeText(FavouritesProducts.this, "Quantity updated ", Toast.LENGTH_SHORT).show();

        } else {
            dataManager.insertProductToCart(cartData);
            ((ProductsData) pAdapter.getItem(pos)).qty = String.valueOf(cartData.Quantity);
            System.out.println("Product added");
            Toast.makeText(FavouritesProducts.this, "Product Added", Toast.LENGTH_SHORT).show();
        }
        dataManager.close();
        pAdapter.notifyDataSetChanged();
    }
}

/*
 * Shows the stores that carry a searched product, each with its unit price, in a non-scrolling
 * list. onCreate reads the search term from the intent's "StoreName" extra and, when online, calls
 * getStores. getStores shows a transparent progress dialog and fetches a JSON string through
 * AreaServices.getSearchProductStores, using the store type id from the intent. The string is
 * parsed on the UI thread into StoreData objects, two store names are filtered out, and the rest
 * go to a SearchProductByStoreAdapter. Every path through the parse dismisses the dialog.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.SearchProductByStoreAdapter;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.views.NonScrollListView;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductListActivity extends BaseActivity {

    private Toolbar mToolbar;

    private MyTextView txtProductMRP, txtProductMRPOffer, name_search_product, desp_search_product;
    private NonScrollListView recycler;
    private ImageView img_search_product;
    /**
     * Rebuilt from scratch on each parse, so it holds only the stores from the latest response.
     */
    private List<StoreData> list;
    private SearchProductByStoreAdapter pAdapter;
    private ProgressDialog pDialog;
    private String productName, storeTypeId, ProductName, ProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Your Product");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        storeTypeId = getIntent().getStringExtra("StoreTypeId");

        name_search_product = (MyTextView) findViewById(R.id.name_search_product);
        desp_search_product = (MyTextView) findViewById(R.id.desp_search_product);
        img_search_product = (ImageView) findViewById(R.id.img_search_product);
        ViewGroup.LayoutParams param = img_search_product.getLayoutParams();
        // The product image is made square at half the screen width: a 1080-pixel-wide screen
        // gives 540 by 540. The cast truncates, so a width of 721 gives 360.
        param.width = (int) (metrices.widthPixels * 0.5);
        param.height = (int) (metrices.widthPixels * 0.5);
        txtProductMRP = (MyTextView) findViewById(R.id.txtProductMRP);
        txtProductMRPOffer = (MyTextView) findViewById(R.id.txtProductMRPOffer);
        recycler = (NonScrollListView) findViewById(R.id.recycler);

        // we get data from previous activity here
        productName = getIntent().getStringExtra("StoreName");
        // Without a connection no request is made and the list stays empty; only a toast is shown.
        if (isNetworkAvailable()) {
            getStores(productName);
        } else {
            Toast.makeText(SearchProductListActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The dialog is shown before the thread starts and stays on screen until one of the paths
     * below dismisses it.
     */
    private void getStores(final String productName) {
        pDialog = ProgressDialog.show(SearchProductListActivity.this, null, null, true);
        // The custom layout replaces the dialog's default spinner and text, and the transparent
        // window background lets only that layout show.
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The network call runs off the UI thread; the raw string is carried into the
                    // UI runnable, where all parsing and view updates happen.
                    final String stringObj = AreaServices.getSearchProductStores(productName, storeTypeId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                list = new ArrayList<>();
                                Log.d("SearchProduct", stringObj);
                                JSONArray myJsonArray = new JSONArray(stringObj);

                                for (int i = 0; i < myJsonArray.length(); i++) {

                                    StoreData obj = new StoreData();
                                    JSONObject myJsonObject = myJsonArray.getJSONObject(i);

                                    // getString fails on a missing key, so a single incomplete
                                    // entry sends the whole response to the catch block instead of
                                    // skipping just that store.
                                    obj.StoreId = myJsonObject.getString("StoreId");
                                    obj.CategoryId = myJsonObject.getString("CategoryId");
                                    obj.StoreNumber = myJsonObject.getString("StoreNumber");
                                    obj.StoreName = myJsonObject.getString("StoreName");
                                    obj.LatLong = myJsonObject.getString("LatLong");
                                    obj.Mobile1 = myJsonObject.getString("Mobile1");
                                    obj.Mobile2 = myJsonObject.getString("Mobile2");
                                    obj.Phone = myJsonObject.getString("Phone");
                                    obj.Address1 = myJsonObject.getString("Address1");
                                    obj.Address2 = myJsonObject.getString("Address2");
                                    obj.City = myJsonObject.getString("City");
                                    obj.State = myJsonObject.getString("State");
                                    obj.Zip = myJsonObject.getString("Zip");
                                    obj.StoreImage = myJsonObject.getString("StoreImage");
                                    obj.StoreTypeColor = myJsonObject.getString("StoreTypeColor");
                                    obj.StoretypeId = myJsonObject.getString("StoretypeId");
                                    obj.StoreTypeName = myJsonObject.getString("StoreTypeName");
                                    // The entry's UnitPrice is stored in the Total field, while
                                    // ProductName and ProductId go into per-store fields.
                                    obj.Total = myJsonObject.getString("UnitPrice");
                                    obj.productName = myJsonObject.getString("ProductName");
                                    obj.productId = myJsonObject.getString("ProductId");

                                      // Stores named exactly "WishStores" or "WISHSTORE 2" are
                                      // left out. The match is case-sensitive, so "wishstores"
                                      // would still be listed. If every entry is filtered out, the
                                      // empty-list path runs just as it does for an empty
                                      // response.
                                      if (!obj.StoreName.equals("WishStores") && !obj.StoreName.equals("WISHSTORE 2")) {
                                        list.add(obj);
                                    }
                                }

                                if (list.isEmpty()) {
                                    pDialog.dismiss();
                                    Toast.makeText(SearchProductListActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                                } else {
                                    pDialog.dismiss();
                                    // The adapter receives this activity's ProductName and
                                    // ProductId fields along with the filtered list.
                                    pAdapter = new SearchProductByStoreAdapter(SearchProductListActivity.this, ProductName, ProductId);
                                    pAdapter.setList(list);
                                    recycler.setAdapter(pAdapter);
                                }

                            } catch (Exception exs) {
                                // This covers a response that is not a JSON array, an entry that
                                // lacks a key, and a failed call, which gives no response (null).
                                pDialog.dismiss();
                                System.out.println("store_search_exception: " + exs.getMessage());
                                Toast.makeText(SearchProductListActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Only failures outside the UI runnable reach here, such as the network call
                    // itself throwing; the dialog is dismissed and no toast is shown.
                    pDialog.dismiss();
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key and closes the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Lists the products found for a search text inside one store as a grid, and opens a product page
 * when one is tapped. onCreate reads the customer id from preferences, or uses "0" for a guest,
 * then calls getProducts with the intent's "searchProductName" and "storeId" extras. getProducts
 * resets the shared lists and runs searchProducts on a background thread. It then parses the JSON
 * on the UI thread into ProductsData objects for a SubProductsNewAdapter. The click listener reads
 * back the same list, so that field must match what the grid shows.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.SubProductsNewAdapter;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductListingFromStoreActivity extends BaseActivity {
    private Toolbar mToolbar;
    /**
     * Product objects in grid order; the click listener reads entries by position.
     */
    private ArrayList<ProductsData> list;
    private GridView gvProducts;
    private SubProductsNewAdapter mAdapter;
    private LinearLayout loadingLayout;
    private LinearLayout noProductLayout;

    /**
     * Holds the entry being parsed; each loop pass assigns a new object before adding it, so list
     * entries are never shared.
     */
    private ProductsData cData;
    private String UserId,categoryId;

    /**
     * Product names kept in step with list, one per parsed entry; whether it is empty decides if
     * the no-product view shows.
     */
    private List<String> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_listing_new);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoryId = getIntent().getStringExtra("categoryId");
        prefManager.connectDB();
        if (prefManager.getBoolean("isLogging")) {
            // Here the id comes from the integer preference "CustomerId" and is turned into a
            // string, so 42 becomes "42"; a guest sends "0".
            UserId = String.valueOf(prefManager.getInt("CustomerId"));
        } else {
            UserId = "0";
        }
        prefManager.closeDB();

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        noProductLayout = (LinearLayout) findViewById(R.id.noProductLayout);
        gvProducts = (GridView) findViewById(R.id.gvProducts);

        // Offline, no request runs and list stays null; the grid has no adapter, so there are no
        // items to tap.
        if (isNetworkAvailable()) {
            getProducts(getIntent().getStringExtra("searchProductName"),UserId,getIntent().getStringExtra("storeId"));
        } else {
            Toast.makeText(SearchProductListingFromStoreActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
        }

        gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Intent intent = new Intent(SearchProductListingFromStoreActivity.this, ProductActivity.class);
                // Grid positions match list indices because the adapter is built from this same
                // list, which getProducts rebuilds before each request.
                intent.putExtra("ProductId", list.get(position).ProductId);
                intent.putExtra("productName", list.get(position).ProductName);
                intent.putExtra("CategoryId", list.get(position).CategoryId);
                intent.putExtra("StoreId", list.get(position).StoreId);
                // isFav is passed as the string "false", not as a boolean extra.
                intent.putExtra("isFav", "false");
                System.out.println("CategoryId:  For" + list.get(position).CategoryId);
                startActivity(intent);
            }
        });
    }

    private void getProducts(final String searchText, final String userId, final String storeId) {

        // The loading view replaces the grid while the request runs; both lists are reset here on
        // the UI thread before the thread starts.
        loadingLayout.setVisibility(View.VISIBLE);
        gvProducts.setVisibility(View.GONE);
        list = new ArrayList<>();
        arrayList = new ArrayList<>();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // searchProducts is a protected hook, so a subclass can change which service
                    // is called while keeping this parsing and display.
                    final String response = searchProducts(searchText,userId,storeId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failed request gives no response; it takes the no-product path.
                                if (response == null) throw new JSONException("No response");
                                Log.d("SearchProduct",response);
                                loadingLayout.setVisibility(View.GONE);
                                // A response that is not a JSON array, or an entry missing one of
                                // the keys read below, throws JSONException and goes to the catch
                                // block, which shows the no-product view. Entries added before the
                                // failure stay in list, but no adapter is set.
                                JSONArray myJsonArray = new JSONArray(response);
                                for (int i = 0; i < myJsonArray.length(); i++) {
                                    cData = new ProductsData();
                                    JSONObject myJsonObject = myJsonArray.getJSONObject(i);
                                    cData.ProductId = myJsonObject.getString("ProductId");
                                    cData.ProductName = myJsonObject.getString("ProductName");
                                    cData.UnitPrice = myJsonObject.getString("UnitPrice");
                                    cData.UnitQuantity = myJsonObject.getString("UnitQuantity");
                                    cData.Unit = myJsonObject.getString("Unit");
                                    cData.Size = myJsonObject.getString("Size");
                                    cData.QualityType = myJsonObject.getString("QualityType");
                                    cData.ProductThumb = myJsonObject.getString("ProductThumb");
                                    cData.MinQty = myJsonObject.getString("MinQty");
                                    cData.isNew = myJsonObject.getString("isNew");
                                    cData.OldUnitPrice = myJsonObject.getString("OldUnitPrice");
                                    cData.StoreId = myJsonObject.getString("StoreId");
                                    cData.CategoryId = myJsonObject.getString("CategoryId");
                                    list.add(cData);
                                    arrayList.add(myJsonObject.getString("ProductName"));
                                }
                                // An empty array, "[]", leaves both lists empty and leads to the
                                // no-product view and toast.
                                if (arrayList.isEmpty()) {
                                    noProductLayout.setVisibility(View.VISIBLE);
                                    gvProducts.setVisibility(View.GONE);
                                    Toast.makeText(SearchProductListingFromStoreActivity.this, "Product not available", Toast.LENGTH_LONG).show();
                                } else {
                                    Log.d("List", String.valueOf(arrayList));
                                    // The adapter gets this screen's categoryId extra along with
                                    // the list; the grid is made visible only after the adapter is
                                    // set.
                                    mAdapter = new SubProductsNewAdapter(SearchProductListingFromStoreActivity.this, list,categoryId);
                                    gvProducts.setAdapter(mAdapter);
                                    gvProducts.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // The loading view is hidden here too, because the parse can fail
                                // before reaching the line that hides it.
                                loadingLayout.setVisibility(View.GONE);
                                noProductLayout.setVisibility(View.VISIBLE);
                                gvProducts.setVisibility(View.GONE);
                                Log.d("SearchProduct",e.getMessage() );
                                Toast.makeText(SearchProductListingFromStoreActivity.this, "Product not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure of the search call itself is only logged here; no view is updated.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * The search this screen runs; SearchProductListingNewActivity searches a store type instead.
     */
    protected String searchProducts(String searchText, String userId, String storeId) {
        return AreaServices.getSearchProductBySearchStringAndStoreId(searchText, userId, storeId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it closes the screen just like the back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Lets the user search either by product name or by store name, but not both at once. The search
 * button first checks for a connection. A product search is handed to
 * SearchProductListingNewActivity along with the store type from the launching intent. A store
 * search runs here on a background thread through AreaServices.SearchStore, and its results come
 * back on the UI thread into a vertical RecyclerView inside lytStore. The toolbar's up arrow and
 * the back key share one rule for hiding the result layouts.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.SearchStoresAdapter;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;
import java.util.List;

public class SearchByStoreOrProduct extends BaseActivity {

    private Toolbar mToolbar;
    private ArrayList<StoreData> list;
    private LinearLayout loadingLayout,lytStore,lytProduct;
    private RecyclerView recyclerStore;
    private ListView recyclerPouduct;
    private ArrayAdapter mAdapter;
    private SearchStoresAdapter pAdapter;
    private List<String> arrayList;
    /**
     * UserId starts as an empty string, and onCreate always replaces it: with the stored user id
     * when logged in, or with "0" for a guest.
     */
    private String storeTypeId,ProductName, UserId = "", ProductId;
    private EditText edtStoreName,edtProductName;
    private Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_store_or_product);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Passed on unchanged to both kinds of search; it is null when the launching intent
        // carries no StoreTypeId extra.
        storeTypeId = getIntent().getStringExtra("StoreTypeId");


        // Preference reads are bracketed by connectDB and closeDB, so the login flag and user id
        // are read while the store is open.
        prefManager.connectDB();
        if (prefManager.getBoolean("isLogging")) {
            UserId = prefManager.getString("UserId");
        } else {
            UserId = "0";
        }
        prefManager.closeDB();

        edtProductName = (EditText) findViewById(R.id.edtProductName);
        edtStoreName = (EditText) findViewById(R.id.edtStoreName);
        lytStore = (LinearLayout) findViewById(R.id.lytStore);
        lytProduct = (LinearLayout) findViewById(R.id.lytProduct);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        recyclerPouduct = (ListView) findViewById(R.id.recyclerPouduct);
        recyclerStore = (RecyclerView) findViewById(R.id.recyclerStore);
        recyclerStore.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false));

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // Exactly one of the two fields must be filled; both filled or both empty give
                    // the same toast. For example, product "rice" with an empty store field opens
                    // the product listing, while "rice" plus a store name is refused.
                    if (!TextUtils.isEmpty(edtProductName.getText().toString()) && !TextUtils.isEmpty(edtStoreName.getText().toString())) {
                        Toast.makeText(SearchByStoreOrProduct.this, "Enter either product name or store name", Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(edtProductName.getText().toString())) {
                        final Intent intent = new Intent(SearchByStoreOrProduct.this, SearchProductListingNewActivity.class);
                        intent.putExtra("searchProductName", edtProductName.getText().toString());
                        intent.putExtra("StoreTypeId",storeTypeId);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(edtStoreName.getText().toString())) {
                        // Store search stays on this screen; the field text is read at click time,
                        // so later edits do not change a request already running.
                        searchStoresByStoreName(edtStoreName.getText().toString(), UserId,storeTypeId);
                    } else {
                        Toast.makeText(SearchByStoreOrProduct.this, "Enter either product name or store name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchByStoreOrProduct.this, "No internet collection not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the loading layout, fetches matching stores off the UI thread, then hides the loading
     * layout on both the success and the failure path. Stores are shown only when at least one is
     * found; an empty result gives a toast and leaves lytStore as it was.
     */
    public void searchStoresByStoreName(final String storeName, final String userId, final String storeTypeId) {
        System.out.println("Get Data " + storeName);
        System.out.println("\nGet Data " + userId);
        loadingLayout.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<StoreData> found = AreaServices.SearchStore(storeName, userId,storeTypeId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is assigned on the UI thread, so the background thread
                            // never writes the list that the adapter reads.
                            list = found;
                            loadingLayout.setVisibility(View.GONE);
                            if (list.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Stores not available", Toast.LENGTH_LONG).show();
                            } else {
                                 lytStore.setVisibility(View.VISIBLE);
                                // A fresh adapter is made for each search, so an earlier search's
                                // results are replaced rather than appended.
                                pAdapter = new SearchStoresAdapter(SearchByStoreOrProduct.this, true);
                                pAdapter.setList(list);
                                recyclerStore.setAdapter(pAdapter);
                            }
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr "+e.getMessage());
                    // views and toasts must be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it follows the same
            // layout-hiding rule as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed(){
        boolean tempProductShow = false,tempStoreShow = false;
        if (lytProduct.getVisibility() == View.VISIBLE){
            tempProductShow = true;
        }
        if (lytStore.getVisibility() == View.VISIBLE){
            tempStoreShow = true;
        }
        // Back hides the results first only when both layouts are visible; if just one or neither
        // is showing, the screen closes as usual.
        if (tempProductShow && tempStoreShow){
            lytProduct.setVisibility(View.GONE);
            lytStore.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

}

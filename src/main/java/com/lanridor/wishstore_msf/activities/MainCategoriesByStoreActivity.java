/*
 * Shows the main categories of one store, whose id and name arrive as intent extras, in a vertical
 * RecyclerView. The list is fetched with ProductsServices on a background thread and is then
 * handed to a DashboardGridAdapter on the UI thread. The toolbar's search item shows and hides a
 * search bar, which opens store-scoped product search results, and the cart item opens the cart.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.DashboardGridAdapter;
import com.lanridor.wishstore_msf.obj.MainCategoriesDataNew;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;

import java.util.ArrayList;
import java.util.List;

public class MainCategoriesByStoreActivity extends BaseActivity {

    public RecyclerView gridViewCategories;
    private DashboardGridAdapter adapter;
    /**
     * Static and public, so every instance shares the list and each fetch replaces it for all of
     * them.
     */
    public static List<MainCategoriesDataNew> list;
    public String storeId;
    public String storeName;
    private ImageView imgSearch;
    private EditText edtSearch;
    private RelativeLayout searchLyt;
    /**
     * Tracks whether the search bar is shown; the toolbar search item flips it together with the
     * layout's visibility.
     */
    private Boolean searchDisplaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maincategories);

        // storeId drives both the category fetch and the search scope, and storeName is used only
        // as the toolbar title.
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("storename");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(storeName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridViewCategories = findViewById(R.id.gridViewMainCategories);
        // A vertical LinearLayoutManager lays the categories out as a single-column list.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gridViewCategories.setLayoutManager(verticalLayoutManager);
        searchLyt = (RelativeLayout) findViewById(R.id.searchLyt);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imgSearch = (ImageView) findViewById(R.id.btnSearch);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchname = edtSearch.getText().toString();
                // An empty query only shows a toast; any other text, even a single space, starts
                // the search screen.
                if (!searchname.isEmpty()) {
                    Intent intent = new Intent(MainCategoriesByStoreActivity.this, SearchProductListingFromStoreActivity.class);
                    intent.putExtra("searchProductName", searchname);
                    intent.putExtra("storeId", storeId);
                    startActivity(intent);
                    // The field is cleared after the launch, so returning from search shows an
                    // empty box.
                    edtSearch.setText("");
                } else {
                    Toast.makeText(MainCategoriesByStoreActivity.this, "Please enter Store Name / Product Name", Toast.LENGTH_LONG).show();
                }
            }
        });
        fetchCategories(storeId);
    }

    private void fetchCategories(String storeId) {
        new Thread() {
            public void run() {
                list = new ArrayList<>();
                // The network call blocks, which is why it runs on this thread; its result
                // replaces the empty list created on the line before.
                list = ProductsServices.getMainCategoriesByStoreId(storeId);
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is built and attached on the UI thread because
                            // RecyclerView may only be changed there.
                            adapter = new DashboardGridAdapter(MainCategoriesByStoreActivity.this, list);
                            gridViewCategories.setAdapter(adapter);
                            // The view cache is sized to the item count so that rows scrolled off
                            // screen are kept rather than rebound; for example, 12 categories keep
                            // 12 cached views.
                            gridViewCategories.setItemViewCacheSize(list.size());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_search) {
            // Each tap of the search item flips the bar between GONE and VISIBLE, keeping
            // searchDisplaying in step with it.
            if (searchDisplaying) {
                searchLyt.setVisibility(View.GONE);
                searchDisplaying = false;
            } else {
                searchLyt.setVisibility(View.VISIBLE);
                searchDisplaying = true;
            }

        }
        // The cart item returns true after starting the cart, so the menu event is treated as
        // handled.
        if (id == R.id.action_cart) {
            startActivity(new Intent(MainCategoriesByStoreActivity.this, CartProductsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

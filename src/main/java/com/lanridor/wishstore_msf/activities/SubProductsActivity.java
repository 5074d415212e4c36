/*
 * Shows one store category's products in a grid, fetching them page by page from ProductsServices
 * on worker threads and posting each result back with runOnUiThread. onCreate reads the store,
 * category and title from the Intent and requests page 1. fetchProducts then builds the adapter,
 * and the EndlessScrollListener requests later pages through fetchProductsAfter as the user nears
 * the end. The field list is shared by the loads and the three sort routines, while the search box
 * filters through the adapter. The progress dialog opened in onCreate is closed by the first
 * load's result, or at once when there is no network, and each sort reopens and closes it.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.SubProductsNewAdapter;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;

import java.util.ArrayList;
import java.util.List;

public class SubProductsActivity extends BaseActivity {

    private String categoryId;
    private String storeId;
    private String CategoryName;
    /**
     * Products loaded so far: fetchProducts replaces it with page 1, fetchProductsAfter appends
     * later pages, and the sorts reorder it in place before handing it to the adapter.
     */
    private List<ProductsData> list;
    /**
     * Holds only the most recently fetched later page.
     */
    private List<ProductsData> afterList;

    private GridView gvProducts;
    private SubProductsNewAdapter pAdapterCV;

    private ProgressDialog pDialog;
    private LinearLayout noSubProductLayout;
    private LinearLayout loadingSubProductLayout;
    /**
     * Index of the last chosen sort option, passed back to the dialog so it shows as checked; -1
     * leaves every option unchecked.
     */
    private int selection = -1;
    private TextView txtEmpty;
    private EndlessScrollListener endlessScrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_products);

        // Shown before page 1 is requested, using the custom progress layout over a transparent
        // window, and dismissed by the first load's result on the UI thread.
        pDialog = ProgressDialog.show(SubProductsActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The three extras are used as sent; getStringExtra gives null for any that is missing.
        storeId = getIntent().getStringExtra("storeId");
        categoryId = getIntent().getStringExtra("categoryId");
        CategoryName=getIntent().getStringExtra("CategoryName");
        System.out.println("categoryId: "+categoryId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(CategoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        noSubProductLayout = (LinearLayout) findViewById(R.id.noSubProductLayout);
        loadingSubProductLayout = (LinearLayout) findViewById(R.id.loadingSubProductLayout);

        gvProducts = (GridView) findViewById(R.id.gvProducts);
        // Search and sort work on this empty adapter until a first page with products replaces it.
        list = new ArrayList<>();
        pAdapterCV = new SubProductsNewAdapter(this, list, categoryId);
        // Without a connection page 1 is never requested, so the dialog is closed here and the
        // grid never gets an adapter.
        if (isNetworkAvailable()) {

            fetchProducts(storeId, categoryId,1);
        } else {
            pDialog.dismiss();
            Toast.makeText(this, "No internet connection available", Toast.LENGTH_LONG).show();
        }

        // The listener passes its page number straight to fetchProductsAfter. Page 1 is requested
        // above, and the first growth in item count moves the counter to 1, so the first page
        // asked for by scrolling is 2.
        endlessScrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                System.out.println("pageCount: "+page);
                fetchProductsAfter(page);
            }
        };
        gvProducts.setOnScrollListener(endlessScrollListener);
    }

    /**
     * Decides when to ask for the next page by comparing the item count with the count seen at the
     * last load. loading starts true and only turns false once the count grows, so nothing is
     * requested before the first page lands, and a request that adds no items leaves loading true,
     * so no further pages are asked for.
     */
    public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 25;
        // The current offset index of data you have loaded
        private int currentPage = 0;
        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        /**
         * With a start page the counter begins there, so the first completed load counts as
         * startPage + 1.
         */
        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
            this.startingPageIndex = startPage;
            this.currentPage = startPage;
        }

        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount < previousTotalItemCount) {
                // A search filter shrank the list. No page is requested until it grows again, and
                // that regrowth brings no new page, so the page counter steps back once to stay put.
                if (!loading) {
                    this.currentPage--;
                }
                this.previousTotalItemCount = totalItemCount;
                this.loading = true;
            }
            // If it's still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the current page
            // number and total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }

            // If it isn't currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            // threshold should reflect how many total columns there are too
            if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
                // With 40 items, 12 on screen and item 5 at the top, 40 - 12 = 28 <= 5 + 25 = 30,
                // so page currentPage + 1 is requested. Setting loading right after the call stops
                // repeat requests while that page is in flight.
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Defines the process for actually loading more data based on page
        public abstract void onLoadMore(int page, int totalItemsCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_products, menu);

        // Ties the SearchView to this activity's searchable configuration; the unlimited maximum
        // width lets the expanded field grow as wide as the toolbar allows.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)
                menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both callbacks filter, so the grid narrows on every keystroke as well as on submit.
        // pAdapterCV is read at each call, so the filter reaches the adapter installed by
        // fetchProducts rather than the empty one from onCreate. Returning false leaves
        // SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                pAdapterCV.filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                pAdapterCV.filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_cart:
                Intent mIntent = new Intent(this, CartProductsActivity.class);
                startActivity(mIntent);
                return true;

            // The sort case breaks instead of returning true, so the item also reaches
            // super.onOptionsItemSelected.
            case R.id.action_sort:
                sort();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads page 1 on a worker thread and swaps in a new adapter built on the result. An empty
     * result or any exception hides the grid and shows the no-products layout instead. setAdapter
     * is called only here, so the grid shows nothing until this load succeeds.
     */
    private void fetchProducts(final String strId, final String cId, final int pageCount) {

        loadingSubProductLayout.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    list = new ArrayList<>();

                    // list now refers to the fetched page, and the adapter built below is created
                    // on it.
                    list = ProductsServices.getProductsByCategory(strId, cId,pageCount);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            if (list.isEmpty()) {
                                loadingSubProductLayout.setVisibility(View.GONE);
                                noSubProductLayout.setVisibility(View.VISIBLE);
                                gvProducts.setVisibility(View.GONE);
                            } else {
                                loadingSubProductLayout.setVisibility(View.GONE);
                                // A new adapter replaces the empty one from onCreate, so search
                                // and sort now act on page 1 and on the pages added after it.
                                pAdapterCV = new SubProductsNewAdapter(SubProductsActivity.this, list,categoryId);

                                gvProducts.setAdapter(pAdapterCV);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            loadingSubProductLayout.setVisibility(View.GONE);
                            noSubProductLayout.setVisibility(View.VISIBLE);
                            gvProducts.setVisibility(View.GONE);
                        }
                    });
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Fetches a later page on a worker thread and appends it both to list, which the sorts read,
     * and to the adapter through addProducts. It then refreshes the grid on the UI thread. An
     * error is only printed to standard output, and the grid is left as it was.
     */
    private void fetchProductsAfter(final int pageCount) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    afterList = new ArrayList<>();

                    afterList = ProductsServices.getProductsByCategory(storeId, categoryId,pageCount);
                    System.out.println("afterList: "+afterList.size());
                    for(int i=0;i<afterList.size();i++){
                        list.add(afterList.get(i));
                    }
                    pAdapterCV.addProducts(afterList);
                   runOnUiThread(new Runnable() {
                      @Override
                       public void run() {
                          System.out.println("list Count"+list.size());
                           pAdapterCV.notifyDataSetChanged();

                       }
                    });

                } catch (Exception e) {
                    System.out.println("FetchProductsAfter : "+e.getMessage());
                }
            }
        };
        thread.start();
    }
    /**
     * Offers three orders in a single-choice dialog. A tap closes the dialog, runs the matching
     * sort and stores its index, so the dialog reopens with that option checked.
     */
    private void sort() {
        final String[] sort = {"By Product Name", "By Price (low to high)", "By Price (high to low)"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Sort");
        builder.setSingleChoiceItems(sort, selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                switch (i) {
                    case 0:
                        sortByName();
                        selection = 0;
                        break;

                    case 1:
                        sortByPriceLtH();
                        selection = 1;
                        break;

                    case 2:
                        sortByPriceHtL();
                        selection = 2;
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * Orders list by ProductName with String.compareTo, which compares character codes, so "Zinc"
     * sorts before "apple". The sort runs on a worker thread while the progress dialog is showing,
     * and the result is handed to the adapter on the UI thread.
     */
    private void sortByName() {
        pDialog.show();
        new Thread() {
            public void run() {

                int inner, out;

                // An exchange sort: each later item is compared with position out and swapped in
                // when it is smaller, so after each pass position out holds the smallest remaining
                // item. For example, 3, 1, 2 becomes 1, 3, 2 on the first pass and 1, 2, 3 on the
                // second.
                for (out = 0; out < list.size(); out++) {

                    for (inner = out + 1; inner < list.size(); inner++) {

                        if (list.get(out).ProductName.compareTo(list.get(inner).ProductName) > 0) {

                            ProductsData bData = list.get(out);
                            list.set(out, list.get(inner));
                            list.set(inner, bData);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pAdapterCV.setList(list);

                        pDialog.dismiss();
                    }
                });
            }
        }.start();
    }

    /**
     * Uses the same exchange sort but compares UnitPrice as floats, so "9.5" sorts before "10",
     * the reverse of string order. Every UnitPrice must parse with Float.parseFloat.
     */
    private void sortByPriceLtH() {
        pDialog.show();
        new Thread() {
            public void run() {

                int inner, out;

                for (out = 0; out < list.size(); out++) {

                    for (inner = out + 1; inner < list.size(); inner++) {

                        if (Float.parseFloat(list.get(out).UnitPrice) > Float.parseFloat(list.get(inner).UnitPrice)) {

                            ProductsData bData = list.get(out);
                            list.set(out, list.get(inner));
                            list.set(inner, bData);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pAdapterCV.setList(list);

                        pDialog.dismiss();
                    }
                });
            }
        }.start();
    }

    /**
     * Mirrors sortByPriceLtH by swapping when the earlier price is smaller, which puts the highest
     * price first. For example, 5, 20, 12 becomes 20, 5, 12 and then 20, 12, 5.
     */
    private void sortByPriceHtL() {
        pDialog.show();
        new Thread() {
            public void run() {

                int inner, out;

                for (out = 0; out < list.size(); out++) {

                    for (inner = out + 1; inner < list.size(); inner++) {

                        if (Float.parseFloat(list.get(out).UnitPrice) < Float.parseFloat(list.get(inner).UnitPrice)) {

                            ProductsData bData = list.get(out);
                            list.set(out, list.get(inner));
                            list.set(inner, bData);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pAdapterCV.setList(list);

                        pDialog.dismiss();
                    }
                });
            }
        }.start();
    }


}

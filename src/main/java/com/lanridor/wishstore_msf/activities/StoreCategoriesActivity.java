/*
 * Shows the store types in a three-column grid, loading them from the web service on a background
 * thread. onCreate attaches an empty MainCategoriesAdapter first and then calls fetchStoreTypes.
 * That shows a progress dialog, fetches the list and posts back to the UI thread. There the dialog
 * closes, and the list goes to the adapter, or a toast is shown when it is empty.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.MainCategoriesAdapter;
import com.lanridor.wishstore_msf.obj.StoreTypeData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;

/**
 * Grid of the store types (MainCategoriesAdapter); tapping one opens StoresMapListActivity for it.
 */
public class StoreCategoriesActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MainCategoriesAdapter mAdapter;
    private ArrayList<StoreTypeData> list;
    private ProgressDialog pDialog;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_categories);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Store Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.categories_recycler_view);
        // Three cells per row; the adapter is attached before any data so the grid is in place
        // while the fetch runs.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MainCategoriesAdapter(this);
        recyclerView.setAdapter(mAdapter);

        fetchStoreTypes();
    }

    private void fetchStoreTypes() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread; list is only read inside the posted Runnable, which
                // is queued after this assignment.
                list = AreaServices.FetchStoreTypes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        // With no store types the adapter keeps its empty list and a toast
                        // explains why the grid is blank; otherwise setList hands it the fetched
                        // list.
                        if (list.isEmpty()) {
                            Toast.makeText(StoreCategoriesActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                        } else {
                            mAdapter.setList(list);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the back key; other items go to the base class.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

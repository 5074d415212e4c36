/*
 * Checks the network and then fetches the mall's store categories on a worker thread. The result
 * goes into a vertical RecyclerView through MallsStoreGridAdapter. Without a connection no request
 * is made.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.MallsStoreGridAdapter;
import com.lanridor.wishstore_msf.obj.MallsStoreCategoriesData;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;

import java.util.ArrayList;
import java.util.List;

/**
 * A mall's brand stores by category, for the mall id in the "mallId" extra. Tapping a category shows
 * its stores; a store opens its profile.
 */
public class MallsStoreActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView recycler;
    private List<MallsStoreCategoriesData> list;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malls_store);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Mall Stores");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        // The layout manager has to be set before the adapter arrives, or the RecyclerView lays
        // out nothing.
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // Offline, only a toast is shown and the list stays empty, and nothing retries later.
        if (isNetworkAvailable()) {
            getStores(getIntent().getStringExtra("mallId"));
        } else {
            Toast.makeText(this, "No internet connection available", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStores(final String mallId) {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread thread = new Thread() {
            @Override
            public void run() {
                list = new ArrayList<>();
                // The empty list made above is replaced at once by the call's result.
                list = ProductsServices.getAllMallsStroeCategories(mallId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        // When the list is empty no adapter is set, so only the toast tells the
                        // user.
                        if (list.isEmpty()) {
                            Toast.makeText(MallsStoreActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                        } else {
                            // The adapter is built once per fetch from the complete list.
                            recycler.setAdapter(new MallsStoreGridAdapter(MallsStoreActivity.this, list));
                        }
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

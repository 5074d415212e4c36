/*
 * Lists the Offers Hunt categories in a two-column grid. onCreate sets up the toolbar and views,
 * then calls fetchOffersHuuntCategory. That method shows a progress dialog with a transparent
 * background and loads the categories on a background thread. It then switches to the UI thread to
 * dismiss the dialog and show either the empty layout or the grid.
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
import android.view.View;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.OffersHuntCategoryAdapter;
import com.lanridor.wishstore_msf.obj.OffersHuntObject;
import com.lanridor.wishstore_msf.webcalls.GetVenueServices;

import java.util.ArrayList;

public class OfferHuntCategoryActivity extends BaseActivity {
    private Toolbar mToolbar;
    private ArrayList<OffersHuntObject> listCategories;
    private ProgressDialog pDialog;
    private RecyclerView recycler;
    private OffersHuntCategoryAdapter mAdapter;
    private LinearLayout noOffersLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_hunt_category);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Offers Hunt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        noOffersLayout = (LinearLayout) findViewById(R.id.noOffersLayout);

        fetchOffersHuuntCategory();
    }

    private void fetchOffersHuuntCategory() {
        // The dialog is shown as indeterminate. Its content is then replaced by the
        // progress_dialog layout, and its window background is made transparent so only that
        // layout shows.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread background = new Thread() {
            public void run() {
                listCategories = new ArrayList<>();
                // The service result is cast to ArrayList and replaces the empty list created on
                // the line above.
                listCategories = (ArrayList<OffersHuntObject>) GetVenueServices.getAllOffersHuntCategory();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        // An empty result shows the no-offers layout and hides the grid. The grid
                        // is only configured when there is data.
                        if (listCategories.isEmpty()) {
                            noOffersLayout.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        } else {
                            mAdapter = new OffersHuntCategoryAdapter(OfferHuntCategoryActivity.this, listCategories);
                            // Two spans give two columns per row. Nested scrolling is turned off
                            // so the RecyclerView does not take part in nested scrolling with an
                            // enclosing scrolling parent.
                            recycler.setLayoutManager(new GridLayoutManager(OfferHuntCategoryActivity.this, 2));
                            recycler.setNestedScrollingEnabled(false);
                            recycler.setAdapter(mAdapter);

                            pDialog.dismiss();
                        }
                    }

                });
            }
        };
        background.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

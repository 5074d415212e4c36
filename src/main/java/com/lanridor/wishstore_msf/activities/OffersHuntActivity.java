/*
 * Shows offers for one category and one area in a two-column grid. The category id comes from the
 * launching intent's "categoryId" extra. The area starts as the Area field's default and is shown
 * in the header. Tapping the header opens AreaList for a result; onActivityResult then puts the
 * chosen area in the header and calls fetchOffersHuunt again, which reloads the grid on a
 * background thread behind a progress dialog.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.OffersHuntAdapter;
import com.lanridor.wishstore_msf.obj.OffersHuntObject;
import com.lanridor.wishstore_msf.webcalls.GetVenueServices;

import java.util.ArrayList;

public class OffersHuntActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private Intent intent;
    private String categoryId;
    private ArrayList<OffersHuntObject> listOffers;
    private TextView txtHeader, txtEmpty;
    private OffersHuntAdapter mAdapter;
    /**
     * Request code that onActivityResult matches to recognise the reply from AreaList.
     */
    private int AREA_INTENT = 2000;
    /**
     * Default area, used for the first fetch by way of the header text.
     */
    private String Area = "Mumbai";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_hunt);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        categoryId = intent.getStringExtra("categoryId");

        txtHeader = (TextView) findViewById(R.id.txt_Header);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        txtHeader.setText(Area);

        txtHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(OffersHuntActivity.this, AreaList.class), AREA_INTENT);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.offers_hunt_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The first fetch reads the area back from the header, so it uses the default set a few
        // lines above.
        fetchOffersHuunt(txtHeader.getText().toString(), categoryId);
    }

    /**
     * Both arguments are final so the background thread can capture them. Each call opens a new
     * progress dialog, which the UI runnable dismisses after either branch.
     */
    private void fetchOffersHuunt(final String area, final String categoryId) {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread background = new Thread() {
            public void run() {
                listOffers = new ArrayList<>();
                listOffers = (ArrayList<OffersHuntObject>) GetVenueServices.getAllOffersHunt(area, categoryId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result hides the grid and shows txtEmpty. Otherwise a fresh
                        // adapter replaces any previous one, so results for a new area never mix
                        // with earlier offers.
                        if (listOffers.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            txtEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter = new OffersHuntAdapter(OffersHuntActivity.this, listOffers);
                            recyclerView.setAdapter(mAdapter);
                            recyclerView.setVisibility(View.VISIBLE);

                            txtEmpty.setVisibility(View.GONE);
                        }
                        pDialog.dismiss();
                    }
                });
            }
        };
        background.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to AREA_INTENT is handled. A cancelled picker leaves the header
        // and grid unchanged.
        if (requestCode == AREA_INTENT && resultCode == RESULT_OK) {
            String areaName = data.getStringExtra("area");
            txtHeader.setText(areaName);
            fetchOffersHuunt(areaName, categoryId);
        }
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

/*
 * Fetches a list of event stores from GetVenueServices.getMatungaEvents on a background thread
 * while a transparent progress dialog covers the screen, then shows them in a list. onCreate sets
 * up the toolbar and finds the list view before getMatungaEvents starts the fetch. The result goes
 * back to the UI thread, where a non-empty list is wrapped in a MatungaFestivalEventsAdapter and
 * attached. The dialog is dismissed in both cases. pDialog is shared by the fetch callback and
 * onDestroy.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.MatungaFestivalEventsAdapter;
import com.lanridor.wishstore_msf.obj.MatungaEventsObjects;
import com.lanridor.wishstore_msf.webcalls.GetVenueServices;

import java.util.ArrayList;

public class MatungaFestivalEventsActivity extends AppCompatActivity {

    //ProgressDialog
    private ProgressDialog pDialog;

    //Variables
    private ListView list_item;
    private ArrayList<MatungaEventsObjects> eventsList;
    private MatungaFestivalEventsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matunga_festival_events);

        //Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Participating Stores of FLW #2018");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //ListView
        list_item = (ListView) findViewById(R.id.list_item);

        //Init
        getMatungaEvents();

    }

    /**
     * Must run after list_item is found, because the UI-thread callback attaches the adapter to
     * that view.
     */
    private void getMatungaEvents() {
        //Progress Dialog
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        // A transparent window background lets only the custom progress_dialog layout show,
        // without the default dialog frame.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Thread() {
            @Override
            public void run() {
                eventsList = new ArrayList<MatungaEventsObjects>();
                eventsList = GetVenueServices.getMatungaEvents();

                // The list view and the dialog may only be touched on the main thread, so the
                // fetched list is handed back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the list without an adapter, so the screen stays
                        // blank apart from the toolbar.
                        if (eventsList.size() != 0) {
                            adapter = new MatungaFestivalEventsAdapter(MatungaFestivalEventsActivity.this);
                            adapter.setList(eventsList);
                            list_item.setAdapter(adapter);
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated (rotated) while the fetch runs must not leak its dialog's window.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // This is the up arrow enabled in onCreate, and it behaves like the system back
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

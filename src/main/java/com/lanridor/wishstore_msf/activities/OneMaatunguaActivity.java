/*
 * Shows a list of events. onCreate sets the toolbar title to Events with an up arrow, finds the
 * ListView and calls getEventsInfo. getEventsInfo shows a progress dialog and loads the main
 * events on a background thread. Then, on the UI thread, it attaches an EventsMainAdapter holding
 * them and dismisses the dialog.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.EventsMainAdapter;
import com.lanridor.wishstore_msf.obj.EventsObject;
import com.lanridor.wishstore_msf.webcalls.GetVenueServices;

import java.util.ArrayList;

public class OneMaatunguaActivity extends BaseActivity {
    private LinearLayout lytOMFGallery, lytOMFYear, lytWhatIsOMF;
    private EventsMainAdapter adapter;
    private ListView list_item;
    private ProgressDialog pDialog;
    private ArrayList<EventsObject> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_maatungua);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Events");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list_item = (ListView) findViewById(R.id.list_item);

        getEventsInfo();
    }

    private void getEventsInfo() {
        // The indeterminate progress dialog uses the custom progress_dialog layout over a
        // transparent window.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread background = new Thread() {
            public void run() {
                list = new ArrayList<>();
                // The fetched list replaces the empty one created above. It is read only in the UI
                // runnable below.
                list = GetVenueServices.getMainEvents();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When there are events, the adapter receives the list through setList and
                        // is attached. When there are none, the ListView is left without an
                        // adapter. The dialog is dismissed in both branches.
                        if (list.size() != 0) {
                            adapter = new EventsMainAdapter(OneMaatunguaActivity.this);
                            adapter.setList(list);
                            list_item.setAdapter(adapter);
                            pDialog.dismiss();
                        } else {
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

        // The up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Fetches the areas on a worker thread and shows their names in a plain list. A tap saves the
 * choice to preferences and returns it to the caller. The names and list share the same order, so
 * a row's position picks its AreaData.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.AreaData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;

/**
 * Area picker: lists the city areas, keeps the tapped one's AreaName in the setting "area" with the
 * flag "Area", and returns it as the "area" extra with RESULT_OK.
 */
public class AreaList extends BaseActivity {
    private ListView listArea;
    /**
     * Filled by fetchAreas. The adapter's names are built from it in order, so a row's position
     * indexes it directly.
     */
    private ArrayList<AreaData> list;
    private ProgressDialog pDialog;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Select Area");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listArea = (ListView) findViewById(R.id.listArea);
        listArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name and the boolean "Area" set to true are written together between
                // connectDB and closeDB.
                prefManager.connectDB();
                prefManager.setString("area", list.get(position).AreaName);
                prefManager.setBoolean("Area", true);
                prefManager.closeDB();
                Intent data = new Intent();
                // The same name goes back in the result, so the caller need not read the
                // preferences.
                data.putExtra("area", list.get(position).AreaName);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        fetchAreas();
    }

    private void fetchAreas() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            @Override
            public void run() {
                // The blocking call runs on the worker; the list is only read after that, on the
                // UI thread.
                list = AreaServices.FetchArea();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        // With no areas the list gets no adapter, so nothing can be tapped and the
                        // user can only go back.
                        if (list.isEmpty()) {
                            Toast.makeText(AreaList.this, "Areas not available", Toast.LENGTH_LONG).show();
                        } else {
                            ArrayList<String> names = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                names.add(list.get(i).AreaName);
                            }
                            listArea.setAdapter(new ArrayAdapter<>(AreaList.this,
                                    android.R.layout.simple_list_item_1, names));
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

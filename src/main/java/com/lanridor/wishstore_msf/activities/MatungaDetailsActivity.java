/*
 * Fetches the slider images on a worker thread and, on the UI thread, either puts them in the
 * ViewPager or shows the empty text. The list and adapter are kept in fields once the fetch
 * returns.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.MyPagerNewAdapter;
import com.lanridor.wishstore_msf.obj.ImageSliderObject;
import com.lanridor.wishstore_msf.webcalls.GetVenueServices;

import java.util.ArrayList;

/**
 * The event's image pager: the images from GetVenueServices.getSliderImages() in MyPagerNewAdapter.
 */
public class MatungaDetailsActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView txtEmpty;
    private ProgressDialog pDialog;
    private ArrayList<ImageSliderObject> list;
    private MyPagerNewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matunga_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);

        getSliderImages();
    }

    private void getSliderImages() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread background = new Thread() {
            public void run() {
                // The call's result is cast to ArrayList, which MyPagerNewAdapter is given below.
                list = (ArrayList<ImageSliderObject>) GetVenueServices.getSliderImages();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        // With zero images the pager gets no adapter and txtEmpty becomes visible
                        // instead.
                        if (list.size() != 0) {
                            adapter = new MyPagerNewAdapter(MatungaDetailsActivity.this, list);
                            viewPager.setAdapter(adapter);
                        } else {
                            txtEmpty.setVisibility(View.VISIBLE);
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
        if (id == android.R.id.home) {
            // Up behaves like Back and simply closes the gallery.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

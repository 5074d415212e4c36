/*
 * Shows the signed-in user's point entries in a list. onCreate reads the stored UserId through the
 * inherited prefManager, sets up the toolbar with an up arrow, finds the three views and calls
 * fetchPointsList. fetchPointsList shows the loading layout and fetches the entries on a
 * background thread. Back on the UI thread it shows either the empty layout or the filled list,
 * and exactly one of the three views is visible after each branch.
 */
package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.PointsAdapter;
import com.lanridor.wishstore_msf.obj.MyPoints;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;

import java.util.ArrayList;

public class MyPointsActivity extends BaseActivity {
    private ListView listViewPoints;
    private LinearLayout noPointsLayout, loadingPointsLayout;
    private Toolbar mToolbar;
    private PointsAdapter mAdapter;
    private ArrayList<MyPoints> list;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);

        // The id is read between connectDB and closeDB, so userId is set before fetchPointsList
        // runs below.
        prefManager.connectDB();
        userId = prefManager.getString("UserId");
        prefManager.closeDB();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("My Wish Coin");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listViewPoints = (ListView) findViewById(R.id.listViewPoints);
        noPointsLayout = (LinearLayout) findViewById(R.id.noPointsLayout);
        loadingPointsLayout = (LinearLayout) findViewById(R.id.loadingPointsLayout);

        fetchPointsList();
    }

    /**
     * Starts in the loading state, so neither the empty message nor an old list shows while the
     * call runs.
     */
    private void fetchPointsList() {
        noPointsLayout.setVisibility(View.GONE);
        loadingPointsLayout.setVisibility(View.VISIBLE);
        listViewPoints.setVisibility(View.GONE);
        list = new ArrayList<>();
        Thread background = new Thread() {
            public void run() {
                try {
                    // The network call runs off the UI thread. Its result replaces the list field,
                    // which the UI runnable then reads.
                    list = ProductsServices.getPointsServices(userId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows the no-points layout. Otherwise a new
                            // PointsAdapter is built over the fetched list and attached.
                            if (list.size() == 0) {
                                noPointsLayout.setVisibility(View.VISIBLE);
                                loadingPointsLayout.setVisibility(View.GONE);
                                listViewPoints.setVisibility(View.GONE);
                            } else {
                                noPointsLayout.setVisibility(View.GONE);
                                loadingPointsLayout.setVisibility(View.GONE);
                                listViewPoints.setVisibility(View.VISIBLE);
                                mAdapter = new PointsAdapter(MyPointsActivity.this, list);
                                listViewPoints.setAdapter(mAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception skips the UI update, so the loading layout stays visible.
                    e.printStackTrace();
                }
            }
        };
        background.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

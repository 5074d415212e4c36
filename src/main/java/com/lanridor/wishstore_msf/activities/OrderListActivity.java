/*
 * Lists the orders stored for the saved mobile number and opens MyOrderDetails for a tapped row.
 * onCreate reads "Mobile" from a SharedPreferenceManager and calls fetchOrders only when the
 * network is available; otherwise it shows a toast and the layouts keep their initial state.
 * fetchOrders loads the orders on a background thread and switches to the UI thread to show the
 * loading, empty or list view. Both the up arrow and the back button set a RESULT_OK result with
 * "finish" true, finish this screen and start MainDashboardActivity with the NEW_TASK and
 * CLEAR_TOP flags.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.MyOrdersAdapter;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.OrderListObject;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.lanridor.wishstore_msf.webcalls.OrderServices;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private ListView listViewOrders;
    /**
     * Static, so the orders and their adapter belong to the class rather than one instance.
     * fetchOrders replaces them, and the item click reads the list by row position.
     */
    public static List<OrderListObject> list;
    public static MyOrdersAdapter pAdapter;
    private SharedPreferenceManager preferenceManager;
    private boolean isLogin;
    private String Mobile;
    private ProgressBar progress;
    private MyTextView txtEmpty;
    private Toolbar mToolbar;
    private LinearLayout ordersLoadingLayout, noOrdersLayout;
    private Boolean isTrue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        preferenceManager = new SharedPreferenceManager(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listViewOrders = (ListView) findViewById(R.id.listViewOrders);
        txtEmpty = (MyTextView) findViewById(R.id.txtEmpty);
        progress = (ProgressBar) findViewById(R.id.loading_spinner);
        ordersLoadingLayout = (LinearLayout) findViewById(R.id.loadingOrdersLayout);
        noOrdersLayout = (LinearLayout) findViewById(R.id.noOrdersLayout);

        preferenceManager.connectDB();
        Mobile = preferenceManager.getString("Mobile");
        preferenceManager.closeDB();

        // isNetworkAvailable comes from the base class. Without a connection no fetch is made, and
        // the list stays empty on screen.
        if (isNetworkAvailable()) {
            fetchOrders(Mobile);
        } else {
            Toast.makeText(this, "No internet connection available", Toast.LENGTH_LONG).show();
        }


        listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(OrderListActivity.this, MyOrderDetails.class);
                // The order at the tapped position is passed as the OrderDetails extra along with
                // its index. This means list must still hold the rows the adapter shows.
                intent.putExtra("OrderDetails", list.get(pos));
                intent.putExtra("position", pos);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The caller receives RESULT_OK with finish set to true before this screen closes. The
            // dashboard is then started with CLEAR_TOP, so if it is already in the task, the
            // activities above it are closed.
            Intent mIntent = new Intent();
            mIntent.putExtra("finish", true);
            setResult(RESULT_OK, mIntent);
            finish();
            Intent intent = new Intent(OrderListActivity.this, MainDashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts in the loading state, with the empty layout and the list hidden.
     */
    private void fetchOrders(final String number) {
        ordersLoadingLayout.setVisibility(View.VISIBLE);
        noOrdersLayout.setVisibility(View.GONE);
        listViewOrders.setVisibility(View.GONE);
        Thread background = new Thread() {
            public void run() {
                try {
                    list = new ArrayList<>();
                    // The service result replaces the empty list, and its size is printed before
                    // the UI update.
                    list = OrderServices.getMyList(number);
                    System.out.println("orders " + list.size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows the no-orders layout. Otherwise a new adapter
                            // is filled through setList and attached.
                            if (list.isEmpty()) {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.VISIBLE);
                                listViewOrders.setVisibility(View.GONE);
                            } else {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.GONE);
                                listViewOrders.setVisibility(View.VISIBLE);
                                pAdapter = new MyOrdersAdapter(OrderListActivity.this);
                                pAdapter.setList(list);
                                listViewOrders.setAdapter(pAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the loading layout is hidden and the ListView is shown with
                    // whatever adapter it already has, so no empty message appears.
                    e.printStackTrace();
                    // Views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ordersLoadingLayout.setVisibility(View.GONE);
                            noOrdersLayout.setVisibility(View.GONE);
                            listViewOrders.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        };
        background.start();
    }

    @Override
    public void onBackPressed() {
        // Sets the same result and restarts the dashboard in the same way as the up arrow. Here,
        // though, super.onBackPressed runs before finish and startActivity.
        Intent mIntent = new Intent();
        mIntent.putExtra("finish", true);
        setResult(RESULT_OK, mIntent);
        super.onBackPressed();
        finish();
        Intent intent = new Intent(OrderListActivity.this, MainDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}

/*
 * Collects a written feedback and a star rating, optionally tied to one of the user's orders, and
 * sends it to the server. onCreate reads the customer's mobile, email and name from preferences
 * and wires up the form. It then starts fetchOrders when a network is available, which fills the
 * order spinner on a worker thread. The save button checks the text, posts the selected spinner
 * text, feedback, rating and customer details on a worker thread, and closes the screen when the
 * server answers "1". A text watcher recolours the save button as the feedback field empties or
 * fills.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.OrderListObject;
import com.lanridor.wishstore_msf.webcalls.OrderServices;
import com.lanridor.wishstore_msf.webcalls.TermsAndFAQServices;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    private TextInputLayout TLFeedback;
    private EditText txtFeedback;
    private  RatingBar rate_Comment;
    private  Button btnSave;
    private Toolbar mToolbar;
    private Spinner spinnerOrders;
    private ArrayList<String> orderNoList;
    private List<OrderListObject> list;
    private ProgressDialog pDialog;
    private LinearLayout ordersLoadingLayout,noOrdersLayout;
    private CardView main_card_view;

    /**
     * Customer details are copied from preferences once in onCreate and are not refreshed while
     * the activity is open.
     */
    private String mobile, email, custId, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TLFeedback= (TextInputLayout) findViewById(R.id.feedback);
        txtFeedback= (EditText) findViewById(R.id.txtFeedback);

        rate_Comment= (RatingBar) findViewById(R.id.rate_Comment);
        txtFeedback.addTextChangedListener(mTextEditorWatcher);

        btnSave= (Button) findViewById(R.id.btnSave);
        ordersLoadingLayout= (LinearLayout) findViewById(R.id.loadingOrdersLayout);
        noOrdersLayout= (LinearLayout) findViewById(R.id.noOrdersLayout);
        main_card_view= (CardView) findViewById(R.id.address_card_view);

        //from shared preference
        prefManager.connectDB();
        mobile = prefManager.getString("Mobile");
        email = prefManager.getString("email");
        // The stored integer is turned into text, so custId holds its decimal form, for example
        // "42".
        custId = String.valueOf(prefManager.getInt("CustomerId"));
        name = prefManager.getString("CustName");
        prefManager.closeDB();

        System.out.println("custId"+custId);

        TLFeedback.setHint("Feedback");
        spinnerOrders = (Spinner) findViewById(R.id.spinnerOrders);

        // Placeholder entry shown until fetchOrders installs a new adapter. Without a network it
        // stays, and its text is what gets sent as the order value.
        orderNoList = new ArrayList<>();
        orderNoList.add("You have not order anything");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackActivity.this,
                R.layout.spinnertext_white, R.id.txtSpinnerText, orderNoList );

        spinnerOrders.setAdapter(adapter);
        spinnerOrders.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feedback = txtFeedback.getText().toString();

                // The error is set or cleared on every tap, so it matches the current text; empty
                // text stops here without any request.
                if (feedback.length() == 0) {
                    TLFeedback.setError("Please enter feedback");

                } else {
                    TLFeedback.setError(null);
                }

                if (feedback.length() == 0){

                }else {
                    // sending data to server
                    pDialog = new ProgressDialog(FeedbackActivity.this);
                    pDialog.setMessage("Loading...");
                    pDialog.setIndeterminate(true);
                    pDialog.setCancelable(true);
                    pDialog.show();

                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {

                                // Runs on the worker thread. The rating is sent as float text,
                                // such as "4.0" for four stars, and the order value is the
                                // selected spinner text: "General Feedback", an order number or a
                                // placeholder.
                                final String responce = TermsAndFAQServices.AddFeedback(spinnerOrders.getSelectedItem().toString(),feedback,String.valueOf(rate_Comment.getRating()),name, mobile, email);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();

                                        // Only the exact reply "1" counts as success; null or any
                                        // other reply shows an error toast and keeps the form
                                        // filled for another try.
                                        if (responce == null) {
                                            Toast.makeText(FeedbackActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();

                                        } else if (responce.equals("1")) {
                                            Toast.makeText(FeedbackActivity.this, "Feedback added sucessfully..", Toast.LENGTH_LONG).show();

                                            // Closing the activity on success returns the user to
                                            // the previous screen.
                                            finish();
                                        } else {
                                            Toast.makeText(FeedbackActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                // Runs after success, failure or an exception, so the dialog also
                                // closes when the request throws; in that case no toast is shown.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                });
                            }
                        }
                    };
                    t.start();
                }
            }
        });



        // Without a network, the spinner keeps its placeholder entry and the layouts stay as
        // inflated.
        if (isNetworkAvailable()) {
            fetchOrders();

        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //text watcher
    private final TextWatcher mTextEditorWatcher = (new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        // Fires after every edit, including deletions, so the button colour tracks whether the
        // field is empty.
        public void afterTextChanged(Editable s) {
            setSaveButtonColor();
        }
    });

    /**
     * Only changes the colour: grey for empty text, the primary colour otherwise. The button stays
     * clickable either way, and the click handler repeats the empty check. Until the first edit,
     * the button keeps the colour set in the layout.
     */
    private void  setSaveButtonColor(){
        String feedback= txtFeedback.getText().toString();

        if (feedback.length() == 0) {
            btnSave.setBackgroundColor(getResources().getColor(R.color.lightgreyColor));

        } else {
            btnSave.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * The loading layout is shown while the worker thread fetches orders. In every outcome it is
     * hidden again and the form card is shown, while the no-orders layout stays hidden throughout.
     */
    private void fetchOrders() {
        ordersLoadingLayout.setVisibility(View.VISIBLE);
        noOrdersLayout.setVisibility(View.GONE);
        main_card_view.setVisibility(View.GONE);

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // get data from shared preference
                    prefManager.connectDB();
                    String mobileNo = prefManager.getString("Mobile");
                    prefManager.closeDB();

                    list = new ArrayList<OrderListObject>();
                    orderNoList = new ArrayList<String>();
                    list = OrderServices.getMyList(mobileNo);

                    System.out.println("orderscount: " + list.size());
                    // Entry 0 is always "General Feedback", followed by each order number in the
                    // order the service returned them; orders A1 and A2 give ["General Feedback",
                    // "A1", "A2"]. The lists are built on the worker thread and handed to a new
                    // adapter only on the UI thread.
                    orderNoList.add("General Feedback");
                    for (int i=0; i<list.size(); i++){
                        orderNoList.add(list.get(i).OrderNumber);
                    }

                    // Changing the layout style on UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty result is treated as a possible failure: a notice entry is
                            // added after "General Feedback" and a toast is shown. The form stays
                            // usable, with the first entry selected.
                            if (list.isEmpty()) {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.GONE);
                                main_card_view.setVisibility(View.VISIBLE);

                                orderNoList.add("You have not order anything or may be Something went Wrong!");
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackActivity.this,
                                        R.layout.spinnertext_white, R.id.txtSpinnerText, orderNoList );
                                spinnerOrders.setAdapter(adapter);

                                Toast.makeText(FeedbackActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();

                            } else {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.GONE);
                                main_card_view.setVisibility(View.VISIBLE);

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackActivity.this,
                                        R.layout.spinnertext_white, R.id.txtSpinnerText, orderNoList );
                                spinnerOrders.setAdapter(adapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    // The spinner keeps the placeholder adapter set in onCreate, because the new
                    // lists never reach an adapter on this path.
                    e.printStackTrace();
                    // views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ordersLoadingLayout.setVisibility(View.GONE);
                            noOrdersLayout.setVisibility(View.GONE);
                            main_card_view.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        t.start();
    }
}

/*
 * Shows the details of one order, read as an OrderListObject under "OrderDetails" with its list
 * index under "position". onCreate binds the views and fills them from the object through
 * setDataToTextView. GetProductsByOrderId then loads the order's products on a background thread
 * and fills the product list and the QR image from the first product. Cancelling calls
 * OrderServices.CancelOrder on another thread. On success it writes a cancelled copy into
 * OrderListActivity's static list at that index, refreshes its adapter and redraws this screen.
 * The invoice menu item opens the invoice link only for completed orders.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.CommonAdapterProduct;
import com.lanridor.wishstore_msf.obj.OrderListObject;
import com.lanridor.wishstore_msf.obj.OrderProductListObject;
import com.lanridor.wishstore_msf.views.NonScrollListView;
import com.lanridor.wishstore_msf.webcalls.OrderServices;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Deprecated")
public class MyOrderDetails extends BaseActivity {

    //Toolbar
    private Toolbar mToolbar;
    //Textview
    private TextView tvForTotalAmountRowMyOrdersList, tvForPayableTotalAmountRowMyOrdersList, tvForDeliveryChargesAmountRowMyOrdersList, tvForSubTotalAmountRowMyOrdersList, tvForCancelRowMyOrdersList, tvForOrderIdRowMyOrderList;
    private TextView tvForTimeRowMyOrdersList, tvForNumberRowMyOrdersList, tvForPaymentTypeOrderDetails, tvFoDeliveryAddressOrderDetails, tvOrderStatusFinal, tvForStatus;
    //ImageView
    private ImageView ivForStartRowMyOrdersList, ivForMiddleRowMyOrdersList, ivForEndRowMyOrdersList, ivForOrderCancelledMyOrdersList, ivForPaymentTypeOrderDetails;
    //LinearLayout
    private LinearLayout llForOrderCancelledRowMyOrdersList, llForOrderStatusRowMyOrdersList;
    //LinearLayout
    private LinearLayout rlOrderList;

    //Variables
    private NonScrollListView lvProduct;
    /**
     * Set by the fetch thread in GetProductsByOrderId. The QR click handler and the QR image both
     * read its first item.
     */
    private List<OrderProductListObject> productList;
    /**
     * The order shown on screen. Its OrderId is parsed as an int for both server calls, and its
     * isCanceled flag is changed in place after a successful cancel.
     */
    private OrderListObject orderObject;
    private CommonAdapterProduct pAdapter;
    /**
     * One animation shared by the three status icons, started again on each call to
     * setDataToTextView.
     */
    private Animation animSideDown;
    private String url_link;
    /**
     * Index of this order in OrderListActivity.list, replaced after a cancel. It defaults to 0
     * when the intent has no "position" extra.
     */
    private int position;
    private ProgressDialog pDialog;
    /**
     * Last file URI built by viewInvoice, kept so the toast and the intent show the same value.
     */
    private Uri path;
    private LinearLayout orderDetailLoading;
    private ScrollView orderDetailScroll;

    private ImageView ImgQR;
    private LinearLayout lytQR;

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        //Initialise ToolBar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Order Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Load animation
        animSideDown = AnimationUtils.loadAnimation(this, R.anim.scale);

        //Find view by ID
        initialiseVariable();

        //Check whats Passes
        orderObject = (OrderListObject) getIntent().getSerializableExtra("OrderDetails");

        position = getIntent().getIntExtra("position", 0);
        // The views must already be found by initialiseVariable, since every line of
        // setDataToTextView writes to them.
        setDataToTextView(orderObject);

        //Get products of the order from server
        GetProductsByOrderId(Integer.parseInt(orderObject.OrderId));
    }

    //Find all view by ID
    private void initialiseVariable() {
        tvForTimeRowMyOrdersList = (TextView) findViewById(R.id.tvForTimeRowMyOrdersList);
        tvForCancelRowMyOrdersList = (TextView) findViewById(R.id.tvForCancelRowMyOrdersList);
        tvForOrderIdRowMyOrderList = (TextView) findViewById(R.id.tvForOrderIdRowMyOrderList);
        tvForSubTotalAmountRowMyOrdersList = (TextView) findViewById(R.id.tvForSubTotalAmountRowMyOrdersList);
        tvForDeliveryChargesAmountRowMyOrdersList = (TextView) findViewById(R.id.tvForDeliveryChargesAmountRowMyOrdersList);
        tvForStatus = (TextView) findViewById(R.id.tvForStatus);
        tvOrderStatusFinal = (TextView) findViewById(R.id.tvOrderStatusFinal);
        tvForTotalAmountRowMyOrdersList = (TextView) findViewById(R.id.tvForTotalAmountRowMyOrdersList);
        tvForPayableTotalAmountRowMyOrdersList = (TextView) findViewById(R.id.tvForPayableTotalAmountRowMyOrdersList);
        tvForPaymentTypeOrderDetails = (TextView) findViewById(R.id.tvForPaymentTypeOrderDetails);
        tvFoDeliveryAddressOrderDetails = (TextView) findViewById(R.id.tvFoDeliveryAddressOrderDetails);
        tvForNumberRowMyOrdersList = (TextView) findViewById(R.id.tvForNumberRowMyOrdersList);

        ivForStartRowMyOrdersList = (ImageView) findViewById(R.id.ivForStartRowMyOrdersList);
        ivForMiddleRowMyOrdersList = (ImageView) findViewById(R.id.ivForMiddleRowMyOrdersList);
        ivForEndRowMyOrdersList = (ImageView) findViewById(R.id.ivForEndRowMyOrdersList);
        ivForOrderCancelledMyOrdersList = (ImageView) findViewById(R.id.ivForOrderCancelledMyOrdersList);
        ivForPaymentTypeOrderDetails = (ImageView) findViewById(R.id.ivForPaymentTypeOrderDetails);

        llForOrderCancelledRowMyOrdersList = (LinearLayout) findViewById(R.id.llForOrderCancelledRowMyOrdersList);
        llForOrderStatusRowMyOrdersList = (LinearLayout) findViewById(R.id.llForOrderStatusRowMyOrdersList);
        rlOrderList = (LinearLayout) findViewById(R.id.rlProductsLayout);
        lvProduct = (NonScrollListView) findViewById(R.id.lvProduct);
        orderDetailLoading = (LinearLayout) findViewById(R.id.loadingOrderDetailsLayout);
        orderDetailScroll = (ScrollView) findViewById(R.id.orderDetailScroll);


        ImgQR = (ImageView) findViewById(R.id.imgQR);
        lytQR = (LinearLayout) findViewById(R.id.lytQR);

        lytQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same QR code as the one shown in ImgQR
                Intent i=new Intent(MyOrderDetails.this,FullImageScreenActivity.class);
                // Only the first product's QR path is passed, matching the image that
                // GetProductsByOrderId loads.
                i.putExtra("img",productList.get(0).QRCodePath);
                startActivity(i);
            }
        });
    }

    //onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_order supplies the action_order_invoice item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return super.onCreateOptionsMenu(menu);
    }


    //onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_order_invoice:
                //Open invoice link
                url_link = orderObject.Invoice;
                System.out.println("Download_url_link " + url_link);

                // The match is exact and case-sensitive, so any value other than "true" (for
                // example "True") shows the "not Completed" toast.
                if (orderObject.isCompleted.equals("true")) {

                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with a parsed link hands the invoice to whatever app handles
                    // that URI, such as a browser.
                    pdfIntent.setData(Uri.parse(url_link));
                    startActivity(pdfIntent);

                } else {
                    Toast.makeText(this, "Order is not Completed", Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //View Invoice PDF
    public void viewInvoice(File path_pdf) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(MyOrderDetails.this, "storage.emulated", path_pdf);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            path = Uri.fromFile(path_pdf);
        }

        Toast.makeText(MyOrderDetails.this, "File " + path, Toast.LENGTH_SHORT).show();

        pdfIntent.setDataAndType(path, "application/pdf");
        // CLEAR_TOP removes any activities that sit above an existing instance of the viewer in
        // the task.
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // startActivity throws ActivityNotFoundException when no installed app accepts
        // "application/pdf".
        try {
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MyOrderDetails.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    //View Datas into XML
    @SuppressWarnings("Deprecates")
    private void setDataToTextView(final OrderListObject orderObject) {
        tvForTimeRowMyOrdersList.setText(orderObject.OrderDate);
        tvForCancelRowMyOrdersList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener reads the final parameter, which is the same object as the
                // orderObject field. The later in-place change to isCanceled is therefore visible
                // here.
                CancelOrder(Integer.parseInt(orderObject.OrderId));
            }
        });
        tvForOrderIdRowMyOrderList.setText("OrderId: " + orderObject.OrderNumber);
        tvForNumberRowMyOrdersList.setText(orderObject.StoreMobile);
        tvForSubTotalAmountRowMyOrdersList.setText(getString(R.string.rupee) + orderObject.OrderAmount);
        // Subtotal and total both show OrderAmount. Delivery charges are shown separately, and
        // OrderGrossTotal goes in the payable line.
        tvForTotalAmountRowMyOrdersList.setText(getString(R.string.rupee) + orderObject.OrderAmount);
        // Only the exact string "0" counts as free, so a value such as "0.00" is shown with the
        // rupee prefix.
        if (orderObject.DeliveryCharges.equals("0")){
            tvForDeliveryChargesAmountRowMyOrdersList.setText("Free");
        }else {
            tvForDeliveryChargesAmountRowMyOrdersList.setText(getString(R.string.rupee) + orderObject.DeliveryCharges);
        }
        
        tvForPayableTotalAmountRowMyOrdersList.setText(getString(R.string.rupee) + orderObject.OrderGrossTotal);


        tvForStatus.setText(orderObject.OrderStatus);

        ivForStartRowMyOrdersList.startAnimation(animSideDown);
        ivForMiddleRowMyOrdersList.startAnimation(animSideDown);
        ivForEndRowMyOrdersList.startAnimation(animSideDown);

        // Address parts are joined by "$" in the data, so "A$B" is shown as "A, B".
        tvFoDeliveryAddressOrderDetails.setText(orderObject.ShippingAddress.replace("$", ", "));
        // PaymentId "1" means cash on delivery and "2" means PayU. Any other value leaves the
        // layout's default text and icon.
        if (orderObject.PaymentId.equals("1")) {
            tvForPaymentTypeOrderDetails.setText("Cash on delivery");
            ivForPaymentTypeOrderDetails.setImageResource(R.drawable.ic_cashondelivery_small);
        } else if (orderObject.PaymentId.equals("2")) {
            tvForPaymentTypeOrderDetails.setText("PayU Money Payment");
            ivForPaymentTypeOrderDetails.setImageResource(R.drawable.ic_payu);
        }

        if (orderObject.isCanceled.equals("true")) {
            tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_cancel_small);
            tvOrderStatusFinal.setText("Order Cancelled");
        } else if (orderObject.isCompleted.equals("true")) {

            tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_complete_small);
            tvOrderStatusFinal.setText("Order Completed");

        } else {
            llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);

            // Each status is compared as an exact string. A status not listed here leaves the
            // icons and the cancel link as they were.
            if (orderObject.OrderStatus.equals("Order Placed And Payment Failed")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            if (orderObject.OrderStatus.equals("Order Placed")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            if (orderObject.OrderStatus.equals("In Transit")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }


            if (orderObject.OrderStatus.equals("Order Placed And Paid")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            // Delivered is the only open status that hides the cancel link.
            if (orderObject.OrderStatus.equals("Delivered")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.VISIBLE);
                tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            }

        }
    }

    //Cancel Orders
    private void CancelOrder(final int orderId) {

        // The dialog can be cancelled with back. That only closes the dialog, and the request
        // thread keeps running.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // The network call runs on this worker thread. Its result is then posted to
                    // the UI thread, because the toasts and views must be updated there.
                    final String status = OrderServices.CancelOrder(orderId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply may come back as a quoted JSON string. Stripping the
                            // quotes turns "\"true\"" into "true" before the comparison.
                            if (status.replace("\"", "").equals("true")) {
                                Toast.makeText(MyOrderDetails.this, "Order cancel successfully", Toast.LENGTH_LONG).show();
                                // A new object is built field by field with isCanceled set to
                                // "true", so the list screen gets the cancelled state.
                                OrderListObject orderObjectUpdated = new OrderListObject();
                                orderObjectUpdated.OrderId = orderObject.OrderId;
                                orderObjectUpdated.CustomerId = orderObject.CustomerId;
                                orderObjectUpdated.OrderNumber = orderObject.OrderNumber;
                                orderObjectUpdated.isPaid = orderObject.isPaid;
                                orderObjectUpdated.OrderAmount = orderObject.OrderAmount;
                                orderObjectUpdated.DeliveryCharges = orderObject.DeliveryCharges;
                                orderObjectUpdated.OrderGrossTotal = orderObject.OrderGrossTotal;
                                orderObjectUpdated.OrderDate = orderObject.OrderDate;
                                orderObjectUpdated.OrderStatus = orderObject.OrderStatus;
                                orderObjectUpdated.OrderTrackingNumber = orderObject.OrderTrackingNumber;
                                orderObjectUpdated.isCanceled = "true";
                                orderObjectUpdated.isDelevered = orderObject.isDelevered;
                                orderObjectUpdated.isCompleted = orderObject.isCompleted;
                                orderObjectUpdated.CancelDate = orderObject.CancelDate;
                                orderObjectUpdated.PaymentId = orderObject.PaymentId;
                                orderObjectUpdated.PaymentType = orderObject.PaymentType;
                                orderObjectUpdated.Invoice = orderObject.Invoice;
                                orderObjectUpdated.ShippingAddress = orderObject.ShippingAddress;
                                orderObjectUpdated.StoreMobile = orderObject.StoreMobile;
                                orderObjectUpdated.QRCodePath = orderObject.QRCodePath;

                                // OrderListActivity.list and pAdapter are static. Replacing the
                                // entry at position and notifying the adapter keeps that list in
                                // step when the user goes back. position must be a valid index
                                // into that list.
                                OrderListActivity.list.set(position, orderObjectUpdated);
                                OrderListActivity.pAdapter.notifyDataSetChanged();
                                // This screen's own object is also marked, so the redraw takes the
                                // cancelled branch and hides the cancel link.
                                orderObject.isCanceled = "true";
                                setDataToTextView(orderObject);
                            } else if (status.replace("\"", "").equals("false")) {
                                Toast.makeText(MyOrderDetails.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MyOrderDetails.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally runs once the result has been posted or the call has thrown, so the
                    // dialog closes whether or not the cancel succeeded.
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    //Get products from server by orderId
    private void GetProductsByOrderId(final int orderId) {
        // The loading view stays up and the details stay hidden until the products come back. An
        // empty result (also what a failed call gives) shows the details with a "No Product" toast.
        orderDetailLoading.setVisibility(View.VISIBLE);
        orderDetailScroll.setVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                try {
                    productList = new ArrayList<OrderProductListObject>();
                    productList = OrderServices.GetOrderDetailByOrderId(orderId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The product list and the QR image are filled only when at least one
                            // product came back.
                            if (productList.size() > 0) {
                                pAdapter = new CommonAdapterProduct(MyOrderDetails.this);
                                pAdapter.setList(productList);
                                lvProduct.setAdapter(pAdapter);
                                orderDetailLoading.setVisibility(View.GONE);
                                orderDetailScroll.setVisibility(View.VISIBLE);

                                // Backslashes are removed from the path, so an escaped "a\/b"
                                // loads as "a/b". The launcher icon shows until the image arrives.
                                Picasso.with(MyOrderDetails.this)
                                        .load(productList.get(0).QRCodePath
                                                .replace("\\", ""))
                                        .placeholder(R.mipmap.ic_launcher) // optional
                                        .into(ImgQR);

                            } else {
                                orderDetailLoading.setVisibility(View.GONE);
                                orderDetailScroll.setVisibility(View.VISIBLE);
                                Toast.makeText(MyOrderDetails.this, "No Product", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // When the fetch throws, nothing is posted to the UI thread, so the loading
                    // view stays visible and the details stay hidden.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}

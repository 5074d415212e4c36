/*
 * Binds a list of orders into ListView rows and lets the user cancel an order from its row.
 * getView inflates a row once, caches its child views in a ViewHolder kept as the row's tag, and
 * then fills in the texts, the QR image, a payment status line and either a final-state summary or
 * a progress track. Tapping cancel calls CancelOrder, which shows a progress dialog and calls
 * OrderServices on a new thread. On a "true" reply, it swaps the entry for a copy marked cancelled
 * and redraws. The list is shared by setList, getView and that callback, and each uses the
 * position captured when the row was bound.
 */
package com.lanridor.wishstore_msf.adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.OrderListActivity;
import com.lanridor.wishstore_msf.obj.OrderListObject;
import com.lanridor.wishstore_msf.webcalls.OrderServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {


    /**
     * Starts empty, so getCount returns 0 before setList is called. setList replaces it as a
     * whole, and getView and the cancel callback both index into it by position.
     */
    private List<OrderListObject> list;

    /**
     * Loaded once and started on all three tracking icons of every row that is bound.
     */
    private Animation animScale;

    /**
     * Holds the dialog of the latest cancel request, since each tap creates a new one. The worker
     * thread dismisses whatever this field holds when it finishes.
     */
    private ProgressDialog pDialog;
    /**
     * Typed as OrderListActivity rather than Context because the adapter needs its
     * getLayoutInflater and runOnUiThread.
     */
    private OrderListActivity context;

    public MyOrdersAdapter(OrderListActivity context) {
        list = new ArrayList<>();
        this.context = context;

        animScale = AnimationUtils.loadAnimation(context,
                R.anim.scale);


    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that same list
     * show on the next redraw.
     */
    public void setList(List<OrderListObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<OrderListObject> getList() {
        return this.list;
    }


    public int getCount() {
        return this.list.size();
        //This block returns the number of items the view adapter binds to the ListView.
    }

    public Object getItem(int listPosition) {
        return this.list.get(listPosition);
        //This block returns the data item associated with a specific position in the data set.
    }

    /**
     * Ids are just positions, so they change whenever the list is replaced or reordered.
     */
    public long getItemId(int listPosition) {
        return listPosition;
        //This block returns the row id associated with the specific position in the ListView.
    }

    /**
     * A recycled row still shows the previous order's values, so every text, visibility and
     * listener is set again on each call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        //convertView is the inflated rowview (view object). parent is the ListView
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views. Recycled rows get them back from
        // the tag instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = this.context.getLayoutInflater();
            // Passing parent with attachToRoot false applies the XML layout params while leaving
            // the ListView to add the row itself.
            convertView = inflater.inflate(R.layout.activity_orders_listitem, parent, false);
            viewHolder.tvForTimeRowMyOrdersList = (TextView) convertView.findViewById(R.id.tvForTimeRowMyOrdersList);
            viewHolder.tvForCancelRowMyOrdersList = (TextView) convertView.findViewById(R.id.tvForCancelRowMyOrdersList);
            viewHolder.tvForOrderIdRowMyOrderList = (TextView) convertView.findViewById(R.id.tvForOrderIdRowMyOrderList);
            viewHolder.tvForSubTotalAmountRowMyOrdersList = (TextView) convertView.findViewById(R.id.tvForSubTotalAmountRowMyOrdersList);
            viewHolder.tvForDeliveryChargesAmountRowMyOrdersList = (TextView) convertView.findViewById(R.id.tvForDeliveryChargesAmountRowMyOrdersList);
            viewHolder.tvForTotalAmountRowMyOrdersList = (TextView) convertView.findViewById(R.id.tvForTotalAmountAmountRowMyOrdersList);
            viewHolder.tvForStatus = (TextView) convertView.findViewById(R.id.tvForStatus);
            viewHolder.tvOrderStatusFinal = (TextView) convertView.findViewById(R.id.tvOrderStatusFinal);

            viewHolder.tvForNumberShowRowMyOrdersList = (TextView) convertView.findViewById(R.id.tvForNumberShowRowMyOrdersList);

            viewHolder.ivForStartRowMyOrdersList = (ImageView) convertView.findViewById(R.id.ivForStartRowMyOrdersList);
            viewHolder.ivForMiddleRowMyOrdersList = (ImageView) convertView.findViewById(R.id.ivForMiddleRowMyOrdersList);
            viewHolder.ivForEndRowMyOrdersList = (ImageView) convertView.findViewById(R.id.ivForEndRowMyOrdersList);
            viewHolder.ivForOrderCancelledMyOrdersList = (ImageView) convertView.findViewById(R.id.ivForOrderCancelledMyOrdersList);


            viewHolder.llForOrderCancelledRowMyOrdersList = (LinearLayout) convertView.findViewById(R.id.llForOrderCancelledRowMyOrdersList);
            viewHolder.llForOrderStatusRowMyOrdersList = (LinearLayout) convertView.findViewById(R.id.llForOrderStatusRowMyOrdersList);

            viewHolder.txtPaymentStatus = (TextView) convertView.findViewById(R.id.txtPaymentStatus);

            viewHolder.imgQR = (ImageView) convertView.findViewById(R.id.imgQR);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Picasso drops any earlier request for the same ImageView, so a recycled row does not end
        // up with another order's QR code. The launcher icon shows until the load finishes.
        Picasso.with(this.context)
                .load(this.list.get(position).QRCodePath)
                .placeholder(R.mipmap.ic_launcher)
                .into(viewHolder.imgQR);

        viewHolder.tvForTimeRowMyOrdersList.setText(this.list.get(position).OrderDate);

        viewHolder.tvForNumberShowRowMyOrdersList.setText(this.list.get(position).StoreMobile);

        // The listener is reassigned on every bind so its captured position matches the order now
        // shown. OrderId is a string, and a non-numeric value throws NumberFormatException inside
        // onClick.
        viewHolder.tvForCancelRowMyOrdersList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelOrder(Integer.parseInt(list.get(position).OrderId), position);
            }
        });

        viewHolder.tvForOrderIdRowMyOrderList.setText("OrderId: " + this.list.get(position).OrderNumber);

        viewHolder.tvForSubTotalAmountRowMyOrdersList.setText(this.context.getString(R.string.rupee) + this.list.get(position).OrderAmount);

        // Only the exact string "0" shows Free. For example, "0.00" fails equals and is shown as a
        // rupee amount.
        if (this.list.get(position).DeliveryCharges.equals("0")) {
            viewHolder.tvForDeliveryChargesAmountRowMyOrdersList.setText("Free");
        } else {
            viewHolder.tvForDeliveryChargesAmountRowMyOrdersList.setText(this.context.getString(R.string.rupee) + this.list.get(position).DeliveryCharges);
        }

        viewHolder.tvForTotalAmountRowMyOrdersList.setText(this.context.getString(R.string.rupee) + this.list.get(position).OrderGrossTotal);

        //Start Set order status

        viewHolder.tvForStatus.setText(this.list.get(position).OrderStatus);


        // The animation restarts on every bind, even on icons that are hidden further down.
        viewHolder.ivForStartRowMyOrdersList.startAnimation(animScale);
        viewHolder.ivForMiddleRowMyOrdersList.startAnimation(animScale);
        viewHolder.ivForEndRowMyOrdersList.startAnimation(animScale);


        // isPaid takes priority. Otherwise PaymentType is compared ignoring case, so "CASH ON
        // DELIVERY" gives Payment Pending, and any other type gives the red failed/pending line.
        if (this.list.get(position).isPaid) {
            viewHolder.txtPaymentStatus.setText("Payment Success");
            viewHolder.txtPaymentStatus.setTextColor(this.context.getResources().getColor(R.color.green));
            viewHolder.txtPaymentStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            viewHolder.txtPaymentStatus.setCompoundDrawablePadding(10);
        } else {
            if (this.list.get(position).PaymentType.equalsIgnoreCase("Cash on delivery")) {
                viewHolder.txtPaymentStatus.setText("Payment Pending");
                viewHolder.txtPaymentStatus.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
                viewHolder.txtPaymentStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pending, 0, 0, 0);
                viewHolder.txtPaymentStatus.setCompoundDrawablePadding(10);
            } else {
                viewHolder.txtPaymentStatus.setText("Payment Failed / Pending");
                viewHolder.txtPaymentStatus.setTextColor(this.context.getResources().getColor(R.color.Red));
                viewHolder.txtPaymentStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_criss_cross, 0, 0, 0);
                viewHolder.txtPaymentStatus.setCompoundDrawablePadding(10);
            }
        }

        // The flags are strings compared exactly with "true", so "True" does not match. Cancelled
        // is checked first, so an order flagged both cancelled and completed shows as cancelled.
        if (this.list.get(position).isCanceled.equals("true")) {
            // Cancelled and completed share one summary layout and differ only in icon and text.
            // The cancel link and the tracking track are hidden in both.
            viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            viewHolder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_cancel_small);
            viewHolder.tvOrderStatusFinal.setText("Order Cancelled");
        } else if (this.list.get(position).isCompleted.equals("true")) {
            viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            viewHolder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_complete_small);
            viewHolder.tvOrderStatusFinal.setText("Order Completed");
        } else {


            // Statuses not matched below show the placed track, not what this view last had.
            viewHolder.llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);
            viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
            viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
            viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);


            // These tests are independent ifs with exact, case-sensitive matches, and a later
            // match overrides an earlier one. For example, "In Transit" shows the start and middle
            // icons with cancel visible, and "Delivered" shows all three icons.
            if (this.list.get(position).OrderStatus.equals("Order Placed And Payment Failed")) {
                viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            if (this.list.get(position).OrderStatus.equals("Order Placed")) {
                viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            if (this.list.get(position).OrderStatus.equals("In Transit")) {
                viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            if (this.list.get(position).OrderStatus.equals("Order Placed And Paid")) {
                viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            if (this.list.get(position).OrderStatus.equals("In Transit")) {
                viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
            }

            // Delivered is the only status in this branch that hides the cancel link.
            if (this.list.get(position).OrderStatus.equals("Delivered")) {
                viewHolder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.ivForEndRowMyOrdersList.setVisibility(View.VISIBLE);
                viewHolder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            }

            //End Set order status
        }


        return convertView;
    }

    /**
     * Caches one row's child views; instances live only as a convertView tag.
     */
    static class ViewHolder {

        TextView tvForTimeRowMyOrdersList;

        TextView tvForNumberShowRowMyOrdersList;
        TextView tvForCancelRowMyOrdersList;
        TextView tvForOrderIdRowMyOrderList;
        TextView tvForSubTotalAmountRowMyOrdersList;

        TextView tvForDeliveryChargesAmountRowMyOrdersList;
        TextView tvForTotalAmountRowMyOrdersList;
        TextView tvForStatus;
        TextView tvOrderStatusFinal;

        ImageView ivForStartRowMyOrdersList;
        ImageView ivForMiddleRowMyOrdersList;
        ImageView ivForEndRowMyOrdersList;


        ImageView ivForOrderCancelledMyOrdersList;

        LinearLayout llForOrderCancelledRowMyOrdersList;
        LinearLayout llForOrderStatusRowMyOrdersList;
        TextView txtPaymentStatus;
        ImageView imgQR;

    }


    /**
     * Shows a spinner and runs OrderServices.CancelOrder on a new thread so the call stays off the
     * UI thread. The toast and the list update are posted back with runOnUiThread, since views and
     * the adapter must change on the UI thread.
     */
    private void CancelOrder(final int orderId, final int position) {
        pDialog = new ProgressDialog(this.context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        // Being cancelable lets Back close the dialog, but the thread keeps running and its result
        // is still applied.
        pDialog.setCancelable(true);
        pDialog.show();

        new Thread(){
            public void run(){
                try {

                    final String status = OrderServices.CancelOrder(orderId);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is compared after dropping its first and last characters.
                            // For example, the 6-character reply "true" in quotes gives
                            // substring(1, 5) = true.
                            if (status.substring(1, status.length() - 1).equals("true")) {
                                Toast.makeText(context, "Order cancel successfully", Toast.LENGTH_LONG).show();


                                // Builds a copy of the entry with isCanceled set to "true" and
                                // OrderStatus left as it was, so the next getView takes the
                                // cancelled branch.
                                OrderListObject myOrderListItem = null;
                                myOrderListItem = new OrderListObject();
                                myOrderListItem.OrderId = list.get(position).OrderId;
                                myOrderListItem.CustomerId = list.get(position).CustomerId;
                                myOrderListItem.OrderNumber = list.get(position).OrderNumber;
                                myOrderListItem.isPaid = list.get(position).isPaid;
                                myOrderListItem.OrderAmount = list.get(position).OrderAmount;
                                myOrderListItem.DeliveryCharges = list.get(position).DeliveryCharges;
                                myOrderListItem.OrderGrossTotal = list.get(position).OrderGrossTotal;
                                myOrderListItem.OrderDate = list.get(position).OrderDate;
                                myOrderListItem.OrderStatus = list.get(position).OrderStatus;
                                myOrderListItem.OrderTrackingNumber = list.get(position).OrderTrackingNumber;
                                myOrderListItem.isCanceled = "true";

                                myOrderListItem.isDelevered = list.get(position).isDelevered;
                                myOrderListItem.isCompleted = list.get(position).isCompleted;
                                myOrderListItem.CancelDate = list.get(position).CancelDate;
                                myOrderListItem.PaymentId = list.get(position).PaymentId;
                                myOrderListItem.PaymentType = list.get(position).PaymentType;
                                myOrderListItem.Invoice = list.get(position).Invoice;
                                myOrderListItem.ShippingAddress = list.get(position).ShippingAddress;
                                myOrderListItem.StoreMobile = list.get(position).StoreMobile;
                                myOrderListItem.QRCodePath = list.get(position).QRCodePath;

                                // The entry at the position captured at bind time is replaced in
                                // whatever list the field holds now.
                                list.set(position, myOrderListItem);

                                notifyDataSetChanged();
                            } else if (status.substring(1, status.length() - 1).equals("false")) {
                                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures of the service call are logged and shown as the same error toast.
                    e.printStackTrace();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs on the worker thread on both paths, right after the UI work is posted,
                    // so the dialog can close before the toast appears.
                    pDialog.dismiss();
                }
            }
        }.start();
    }
}

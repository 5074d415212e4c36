/*
 * RecyclerView version of the cart list. onCreateViewHolder inflates the cart row layout and the
 * ViewHolder finds its child views once; onBindViewHolder fills them from the CartData at each
 * position. Binding reads the product's saved quantity from the activity's dataManager, then sizes
 * and loads the thumbnail. Add, remove and wish-list taps go to the OnListButtonListener as a
 * position plus flags. setList swaps the whole list and calls notifyDataSetChanged, so every
 * visible row is rebound.
 */
package com.lanridor.wishstore_msf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.CartProductsActivity;
import com.lanridor.wishstore_msf.interfaces.OnListButtonListener;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartNewAdapter extends RecyclerView.Adapter<CartNewAdapter.ViewHolder> {
    private CartProductsActivity context;
    private List<CartData> list = new ArrayList<>();
    boolean isSaved = false;
    private OnListButtonListener listBtnListener;

    public CartNewAdapter(CartProductsActivity context, OnListButtonListener listBtnListener) {
        this.context = context;
        this.listBtnListener = listBtnListener;
    }

    /**
     * Replaces the list wholesale and sends no per-item change events, so RecyclerView runs no
     * item animations for the swap.
     */
    public void setList(List<CartData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<CartData> getList() {
        return list;
    }

    /**
     * Looks up every child view once when the row is created, so binding only has to set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        MyTextView txtName, txtStoreName, txtQuality, txtMRP, txtMRPOffer, txtQty;
        LinearLayout lytAddSub;
        ImageView imgAdd, imgRemove, imgWishList;
        View rootView;

        public ViewHolder(View v1) {
            super(v1);
            imgProduct = (ImageView) v1.findViewById(R.id.imgProductImage);
            txtName = (MyTextView) v1.findViewById(R.id.txtProductName);
            txtStoreName = (MyTextView) v1.findViewById(R.id.txtStoreName);
            txtQuality = (MyTextView) v1.findViewById(R.id.txtProductQuality);
            txtMRP = (MyTextView) v1.findViewById(R.id.txtProductMRP);
            txtMRPOffer = (MyTextView) v1.findViewById(R.id.txtProductMRPOffer);
            lytAddSub = (LinearLayout) v1.findViewById(R.id.lytAddSub);
            imgAdd = (ImageView) v1.findViewById(R.id.imgAdd);
            imgRemove = (ImageView) v1.findViewById(R.id.imgRemove);
            txtQty = (MyTextView) v1.findViewById(R.id.EdtQty);
            imgWishList = (ImageView) v1.findViewById(R.id.imgWishList);
            rootView = v1;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself; the view type argument is ignored since every row uses this one
        // layout.
        View v1 = LayoutInflater.from(context).inflate(R.layout.activity_cart_listitem, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Each bind opens the local store, reads the quantity saved for this product and closes it
        // again, so the shown count follows the store rather than the CartData.
        context.dataManager.open();
        String cartQty = context.dataManager.getProductQuantity("1", list.get(position).ProductId);
        context.dataManager.close();
        viewHolder.txtQty.setText(cartQty);
        viewHolder.txtQty.setTextColor(context.getResources().getColor(android.R.color.black));
        viewHolder.txtStoreName.setText(list.get(position).StoreName);
        viewHolder.txtStoreName.setTextColor(context.getResources().getColor(android.R.color.black));
        viewHolder.txtName.setText(list.get(position).ProductName);
        viewHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
        viewHolder.txtQuality.setText(list.get(position).QualityType);
        viewHolder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
        viewHolder.txtMRP.setTextColor(context.getResources().getColor(android.R.color.black));
        viewHolder.txtQuality.setTextColor(context.getResources().getColor(android.R.color.black));


        // The listener gets the position captured at bind time, with the first flag true for add,
        // the second for remove and the fourth for wish list.
        viewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, true, false, false, false);
            }
        });
        viewHolder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, false, true, false, false);
            }
        });

        viewHolder.imgWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, false, false, false, true);
            }
        });
        // Hidden on every bind, so a recycled holder never shows the wish-list icon.
        viewHolder.imgWishList.setVisibility(View.GONE);
        // A fifth of the screen width, for example 720 / 5 = 144 px, applied to both sides and to
        // the Picasso resize.
        int width = context.metrices.widthPixels / 5;
        viewHolder.imgProduct.requestLayout();
        viewHolder.imgProduct.getLayoutParams().width = width;
        viewHolder.imgProduct.getLayoutParams().height = width;

        // Backslashes are removed from the URL before loading, and the launcher icon serves as the
        // placeholder.
        Picasso.with(context).load(list.get(position).ProductThumb.replace("\\", "")).resize(width, width).
                placeholder(R.mipmap.ic_launcher).into(viewHolder.imgProduct);
    }
}

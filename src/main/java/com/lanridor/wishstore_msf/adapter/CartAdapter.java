/*
 * ListView adapter for cart rows in CartProductsActivity, binding each CartData into a recycled
 * row held by a ViewHolder. Every bind reads the product's stored quantity through the activity's
 * dataManager. It also sizes the thumbnail from the activity's display metrics and loads it with
 * Picasso. Add, remove and wish-list taps are not handled here; each is passed as a position plus
 * four flags to the OnListButtonListener given at construction.
 */
package com.lanridor.wishstore_msf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CartAdapter extends BaseAdapter {
    /**
     * The concrete activity type is needed for its dataManager and metrices fields, which getView
     * reads.
     */
    private CartProductsActivity context;
    private List<CartData> list = new ArrayList<>();
    boolean isSaved = false;
    /**
     * Receives every row button tap; exactly one of the four boolean flags is true for each tap.
     */
    private OnListButtonListener listBtnListener;

    public CartAdapter(CartProductsActivity context, OnListButtonListener listBtnListener) {
        this.context = context;
        this.listBtnListener = listBtnListener;
    }

    public void setList(List<CartData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<CartData> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = context.getLayoutInflater().inflate(R.layout.activity_cart_listitem, viewGroup, false);
            viewHolder.imgProduct = (ImageView) view.findViewById(R.id.imgProductImage);
            viewHolder.txtName = (MyTextView) view.findViewById(R.id.txtProductName);
            viewHolder.txtStoreName = (MyTextView) view.findViewById(R.id.txtStoreName);
            viewHolder.txtQuality = (MyTextView) view.findViewById(R.id.txtProductQuality);
            viewHolder.txtMRP = (MyTextView) view.findViewById(R.id.txtProductMRP);
            viewHolder.txtMRPOffer = (MyTextView) view.findViewById(R.id.txtProductMRPOffer);
            viewHolder.lytAddSub = (LinearLayout) view.findViewById(R.id.lytAddSub);
            viewHolder.imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
            viewHolder.imgRemove = (ImageView) view.findViewById(R.id.imgRemove);
            viewHolder.txtQty = (MyTextView) view.findViewById(R.id.EdtQty);
            viewHolder.imgWishList = (ImageView) view.findViewById(R.id.imgWishList);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The quantity comes from the local store, not from CartData, so it reflects changes made
        // after the list was set; the store is opened and closed around this single read on every
        // bind.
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
        // The rupee string resource is prefixed directly onto UnitPrice with no separator.
        viewHolder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
        viewHolder.txtMRP.setTextColor(context.getResources().getColor(android.R.color.black));
        viewHolder.txtQuality.setTextColor(context.getResources().getColor(android.R.color.black));


        // Add sets the first flag, remove the second and wish list the fourth; the third flag is
        // never set in this adapter.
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
        // The wish-list icon is hidden on every bind, so its listener cannot fire while the icon
        // stays gone.
        viewHolder.imgWishList.setVisibility(View.GONE);
        // Thumbnail side is a fifth of the screen width, for example 1080 / 5 = 216 px. It sets
        // both layout params and the Picasso resize, so the bitmap matches the view.
        int width = context.metrices.widthPixels / 5;
        viewHolder.imgProduct.requestLayout();
        viewHolder.imgProduct.getLayoutParams().width = width;
        viewHolder.imgProduct.getLayoutParams().height = width;

        // Backslashes are stripped from the thumb URL before loading, so an escaped path like a\/b
        // becomes a/b; the launcher icon shows until the image arrives.
        Picasso.with(context).load(list.get(position).ProductThumb.replace("\\", "")).resize(width, width).
                placeholder(R.mipmap.ic_launcher).into(viewHolder.imgProduct);


        return view;
    }


    /**
     * Row view cache created once per inflated row and stored as the view's tag.
     */
    static class ViewHolder {
        ImageView imgProduct;
        MyTextView txtName, txtStoreName, txtQuality, txtMRP, txtMRPOffer, txtQty;
        LinearLayout lytAddSub;
        ImageView imgAdd, imgRemove, imgWishList;

    }


}

/*
 * Adapter for the product lines of an order. It binds each OrderProductListObject's name,
 * price-times-quantity and gross total into a recycled row and loads its thumbnail with Picasso,
 * sized from the screen height.
 */
package com.lanridor.wishstore_msf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.OrderProductListObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapterProduct extends BaseAdapter {
    private Activity context;
    private List<OrderProductListObject> list = new ArrayList<>();

    public CommonAdapterProduct(Activity context) {
        this.context = context;
    }

    /**
     * Takes the caller's list as given and redraws every row.
     */
    public void setList(List<OrderProductListObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<OrderProductListObject> getList() {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = context.getLayoutInflater().inflate(R.layout.item_product_order, viewGroup, false);
            viewHolder.lty = (RelativeLayout) view.findViewById(R.id.lty);
            viewHolder.tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            viewHolder.tvTotalProducts = (TextView) view.findViewById(R.id.tvTotalProducts);
            viewHolder.tvProductTotalPrice = (TextView) view.findViewById(R.id.tvProductTotalPrice);
            viewHolder.ivProductImage = (ImageView) view.findViewById(R.id.ivProductImage);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        // Read from the row's resources on every bind; used only to size the image below.
        int screenHeight = viewHolder.lty.getResources().getDisplayMetrics().heightPixels;


        viewHolder.tvProductName.setText(list.get(i).DetailName);
        // Shown as price and quantity, for example Price 40 and Quantity 3 give "40 x 3"; the line
        // total comes from GrossTotal and is not computed here.
        viewHolder.tvTotalProducts.setText(list.get(i).Price + " x " + list.get(i).Quantity);
        // The rupee string resource, a space, then GrossTotal.
        viewHolder.tvProductTotalPrice.setText(context.getString(R.string.rupee) + " " + list.get(i).GrossTotal);


        // An empty thumb URL skips the Picasso load, and the recycled row's image gives way to
        // the placeholder.
        if (!list.get(i).ProductThumb.equalsIgnoreCase("")) {
            Picasso.with(context).
                    load(list.get(i).ProductThumb.replace("\\", "")).
                    placeholder(R.mipmap.ic_launcher).
                    into(viewHolder.ivProductImage);
        } else {
            // Cancelling first stops a still-pending load for the row's previous item from
            // overwriting the placeholder.
            Picasso.with(context).cancelRequest(viewHolder.ivProductImage);
            viewHolder.ivProductImage.setImageResource(R.mipmap.ic_launcher);
        }
        // Product image size is 5% of the screen height
        viewHolder.ivProductImage.getLayoutParams().height = 5 * screenHeight / 100;
        // Both sides get the same value, for example 5 * 1920 / 100 = 96 px on a 1920-pixel-tall
        // screen.
        viewHolder.ivProductImage.getLayoutParams().width = 5 * screenHeight / 100;
        return view;
    }

    /**
     * Child views found once per inflated row and kept in the view's tag.
     */
    static class ViewHolder {
        RelativeLayout lty;
        TextView tvProductName, tvTotalProducts, tvProductTotalPrice;
        ImageView ivProductImage;
    }
}

/*
 * Shows favourite products as cards with a name, a rupee price, a struck-through old price and a
 * thumbnail. Tapping a card opens ProductActivity for that product. setList swaps the backing list
 * and refreshes the whole RecyclerView. On every bind, the card and image sizes are recomputed
 * from the screen size, and the price colours mark whether the current price is lower than, equal
 * to or higher than the old one.
 */
package com.lanridor.wishstore_msf.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.FavouriteProductsActivity;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.interfaces.OnFavListButtonListener;
import com.lanridor.wishstore_msf.obj.ProductObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setList.
     */
    private List<ProductObject> list = new ArrayList<ProductObject>();
    private FavouriteProductsActivity appContext;
    private String quantity;
    private String hotelid;
    private OnFavListButtonListener OnFavListButtonListener;

    public FavouriteAdapter(FavouriteProductsActivity appContext, OnFavListButtonListener listener) {
        this.appContext = appContext;
    }

    public void setList(List<ProductObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ProductObject> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = appContext.getLayoutInflater().inflate(R.layout.row_subproducts_list, viewGroup, false);

        return new ViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every hyphen is dropped for display only, e.g. "Rice-Basmati" becomes "RiceBasmati". The
        // intent below still carries the unchanged ProductName.
        final String productName = list.get(position).ProductName.replace("-", "");
        holder.txtProductName.setText(productName);

        holder.txtProductMRP.setText(appContext.getString(R.string.rupee)+" "+list.get(position).UnitPrice);
        holder.txtProductMRPOffer.setText(appContext.getString(R.string.rupee)+" "+list.get(position).OldUnitPrice);
        // This replaces all paint flags of the view with strike-through alone.
        holder.txtProductMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Both prices are parsed as floats, so a null or non-numeric string throws during the
        // bind. Lower current price: red price, black old price. Equal: the old price turns
        // transparent, hidden but still taking space. Higher: both are dark grey.
        if (Float.parseFloat(list.get(position).UnitPrice) < Float.parseFloat(list.get(position).OldUnitPrice)){
            holder.txtProductMRP.setTextColor(Color.RED);
            holder.txtProductMRPOffer.setTextColor(Color.BLACK);
        } else if (Float.parseFloat(list.get(position).UnitPrice) == Float.parseFloat(list.get(position).OldUnitPrice)){

            holder.txtProductMRP.setTextColor(Color.BLACK);
            holder.txtProductMRPOffer.setTextColor(Color.TRANSPARENT);
        } else {
            holder.txtProductMRP.setTextColor(Color.DKGRAY);
            holder.txtProductMRPOffer.setTextColor(Color.DKGRAY);
        }

        int height = holder.imgProductImage.getResources().getDisplayMetrics().heightPixels ;
        int width = holder.imgProductImage.getResources().getDisplayMetrics().widthPixels;

        // Integer division truncates: on a 1080x1920 screen the image is 334 px wide (1080*31/100
        // = 334.8) and 307 px tall (1920*16/100 = 307.2).
        holder.imgProductImage.getLayoutParams().width = (width*31)/100;
        holder.imgProductImage.getLayoutParams().height = (height*16)/100;

//            for Cardview height and width

        int heightCV = holder.cv.getResources().getDisplayMetrics().heightPixels ;
        int widthCV = holder.cv.getResources().getDisplayMetrics().widthPixels;

        // On the same 1080x1920 screen the card is 507 px wide (47%) and 480 px tall (25%).
        holder.cv.getLayoutParams().width = (widthCV*47)/100;
        holder.cv.getLayoutParams().height = (heightCV*25)/100;

        // Removing every backslash turns escaped slashes such as "\/" into "/" before loading the
        // image. Picasso refuses an empty path; a null one shows the placeholder instead.
        final  String img = list.get(position).ProductThumb.replace("\\", "");

        Picasso.with(appContext).load(img.isEmpty() ? null : img).placeholder(R.mipmap.ic_launcher).into(holder.imgProductImage);

        // Rebound on every bind; the final position captured here picks the product sent to
        // ProductActivity.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(appContext, ProductActivity.class);
                intent.putExtra("ProductId", list.get(position).ProductId);
                intent.putExtra("productName", list.get(position).ProductName);
                intent.putExtra("CategoryId", list.get(position).categoryId);
                intent.putExtra("StoreId", list.get(position).StoreId);
                // Sent as the string "false", not a boolean extra.
                intent.putExtra("isFav", "false");
                appContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the card's views, looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView    txtProductName, txtProductMRP, txtProductMRPOffer;
        CardView cv;
        ImageView imgProductImage;

        public ViewHolder (View itemView){
            super(itemView);

            cv = itemView.findViewById(R.id.cv);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductMRP = itemView.findViewById(R.id.txtProductMRP);
            txtProductMRPOffer = itemView.findViewById(R.id.txtProductMRPOffer);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
        }
    }
}

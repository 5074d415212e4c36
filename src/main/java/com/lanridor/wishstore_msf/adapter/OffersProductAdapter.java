/*
 * Shows offered products for one store as cards in a RecyclerView and opens ProductActivity for
 * the tapped product. Each bind sizes the image and card to fixed fractions of the screen, loads
 * ProductThumb with Picasso, and sets the name and the raw UnitPrice. The store id given at
 * construction is passed with the product's ids on every tap, so each product opened from this
 * adapter carries the same store.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.obj.OffersProductObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OffersProductAdapter extends RecyclerView.Adapter<OffersProductAdapter.ViewHolder>
{
    private List<OffersProductObject> listProducts;
    private Context context;
    private String storeId;
    private DisplayMetrics metrics;

    /**
     * Only Activty_StoreInfoNew can construct it, though the reference is kept as a plain Context
     * for inflation, Picasso and startActivity.
     */
    public OffersProductAdapter(Activty_StoreInfoNew context, ArrayList<OffersProductObject> listProducts, String storeId)
    {
        this.context = context;
        this.storeId = storeId;
        this.listProducts = listProducts;
        this.metrics=new DisplayMetrics();

    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView txtProductName, txtProductPrice;
        CardView cardView;
        ImageView imgProduct;
        public ViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtProductPrice = (TextView) itemView.findViewById(R.id.txtProductPrice);
            cardView = (CardView) itemView.findViewById(R.id.cardView);

        }
    }

    @Override
    public OffersProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.row_offers_product, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, final int position)
    {
        int h=viewholder.imgProduct.getResources().getDisplayMetrics().heightPixels;
        double H= h;
        int w= viewholder.imgProduct.getResources().getDisplayMetrics().widthPixels;
        double W= w;

        // The image is 31 percent of the width and 16 percent of the height, so 1080 by 1920 gives
        // 334 by 307 after truncation.
        viewholder.imgProduct.getLayoutParams().width = (int) (W * 31 / 100);
        viewholder.imgProduct.getLayoutParams().height = (int) (H * 16 / 100);
        h=viewholder.cardView.getResources().getDisplayMetrics().heightPixels;
        H= h;
        w= viewholder.cardView.getResources().getDisplayMetrics().widthPixels;
        W= w;
        // The card is half the screen width and 30 percent of its height: 1080 by 1920 gives 540
        // by 576.
        viewholder.cardView.getLayoutParams().width= (int) (W*50/100);
        viewholder.cardView.getLayoutParams().height= (int) (H*30/100);

        Picasso.with(context).load(listProducts.get(position).ProductThumb).placeholder(R.mipmap.ic_launcher).into(viewholder.imgProduct);
        viewholder.txtProductName.setText(listProducts.get(position).ProductName);
        // UnitPrice is shown exactly as given, with no currency sign or formatting.
        viewholder.txtProductPrice.setText(listProducts.get(position).UnitPrice);
        System.out.println("prodId"+listProducts.get(position).ProductId);

        // The listener sits on itemView, the root of the inflated row, so a tap anywhere on the
        // row opens the product.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductActivity.class);
                // ProductId and CategoryId are sent as strings through String.valueOf whatever
                // their field types, so the receiving screen reads them as strings. isFav is
                // always the string "false" from here.
                intent.putExtra("ProductId", String.valueOf(listProducts.get(position).ProductId));
                intent.putExtra("productName", listProducts.get(position).ProductName);

                intent.putExtra("CategoryId", String.valueOf(listProducts.get(position).CategoryId));
                intent.putExtra("StoreId", storeId);
                intent.putExtra("isFav", "false");
                System.out.println("CategoryId:  For"+listProducts.get(position).CategoryId);
                context.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return listProducts.size();
    }
}

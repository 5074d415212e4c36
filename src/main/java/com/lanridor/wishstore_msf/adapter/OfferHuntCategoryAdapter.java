/*
 * Shows OffersHuntObject categories in a RecyclerView as cards, each with a name and an image
 * loaded by Picasso. The image and the card are resized on every bind to fixed fractions of the
 * screen, so every row gets the same size whatever its data. The list is held by reference, and
 * getItemCount reads its current size.
 */
package com.lanridor.wishstore_msf.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.OffersHuntActivity;
import com.lanridor.wishstore_msf.obj.OffersHuntObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OfferHuntCategoryAdapter extends RecyclerView.Adapter<OfferHuntCategoryAdapter.ViewHolder>
{
    private ArrayList<OffersHuntObject> listCategories;
    private OffersHuntActivity context;
    public OfferHuntCategoryAdapter(OffersHuntActivity context, ArrayList<OffersHuntObject> listCategories)
    {
        this.context = context;
        // Kept by reference; a caller that changes the list must call the notify methods itself,
        // since the adapter does not.
        this.listCategories = listCategories;
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView txtCategoryName;
        CardView card_view;
        ImageView imgLogo;
        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.imgCategoryImage);
            txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

        }
    }

    @Override
    public OfferHuntCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.row_offerhunt_category, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, final int position)
    {
        // Screen size in pixels from the display metrics, held as double so the percentage maths
        // is truncated only at the final cast.
        int h=viewholder.imgLogo.getResources().getDisplayMetrics().heightPixels;
        double H= h;
        int w= viewholder.imgLogo.getResources().getDisplayMetrics().widthPixels;
        double W= w;

        // The image is half the screen width and a quarter of its height, so a 1080 by 1920 screen
        // gives 540 by 480. The layout params are changed in place, so the inflated view must
        // already carry them.
        viewholder.imgLogo.getLayoutParams().width = (int) (W * 50 / 100);
        viewholder.imgLogo.getLayoutParams().height = (int) (H * 25 / 100);
        h=viewholder.card_view.getResources().getDisplayMetrics().heightPixels;
        H= h;
        w= viewholder.card_view.getResources().getDisplayMetrics().widthPixels;
        W= w;
        // The card is 49 percent of the width and 33 percent of the height, truncated by the cast:
        // 1080 by 1920 gives 529 by 633.
        viewholder.card_view.getLayoutParams().width= (int) (W*49/100);
        viewholder.card_view.getLayoutParams().height= (int) (H*33/100);

        // The launcher icon shows until the image at Image loads.
        Picasso.with(context).load(listCategories.get(position).Image).placeholder(R.mipmap.ic_launcher).into(viewholder.imgLogo);
        viewholder.txtCategoryName.setText(listCategories.get(position).Name);
        viewholder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return listCategories.size();
    }
}

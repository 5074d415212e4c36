/*
 * Lists OffersHuntObject entries as cards in a RecyclerView, and tapping a card opens a dialog
 * with that entry's larger offer image. Each bind resizes the thumbnail and card to fixed screen
 * fractions, loads Image into the thumbnail with Picasso and sets the name. The dialog is built
 * anew on each tap and is closed by its own close button.
 */
package com.lanridor.wishstore_msf.adapter;

import android.app.Dialog;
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

public class OffersHuntAdapter extends RecyclerView.Adapter<OffersHuntAdapter.ViewHolder>
{
    private ArrayList<OffersHuntObject> listCategories;
    private OffersHuntActivity context;
    public OffersHuntAdapter(OffersHuntActivity context, ArrayList<OffersHuntObject> listCategories)
    {
        this.context = context;
        // Held by reference, so callers that change the list must notify the adapter themselves.
        this.listCategories = listCategories;
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imgCategoryImage;
        TextView txtCategoryName;
        CardView card_view;
        public ViewHolder(View itemView) {
            super(itemView);
            imgCategoryImage = (ImageView) itemView.findViewById(R.id.offers_huntImage);
            txtCategoryName = (TextView) itemView.findViewById(R.id.offers_huntName);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

        }
    }

    @Override
    public OffersHuntAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.row_offers_hunt, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, final int position)
    {
        int h=viewholder.imgCategoryImage.getResources().getDisplayMetrics().heightPixels;
        double H= h;
        int w= viewholder.imgCategoryImage.getResources().getDisplayMetrics().widthPixels;
        double W= w;

        // The thumbnail is half the screen width and a quarter of its height, so 1080 by 1920
        // gives 540 by 480.
        viewholder.imgCategoryImage.getLayoutParams().width = (int) (W * 50 / 100);
        viewholder.imgCategoryImage.getLayoutParams().height = (int) (H * 25 / 100);
        h=viewholder.card_view.getResources().getDisplayMetrics().heightPixels;
        H= h;
        w= viewholder.card_view.getResources().getDisplayMetrics().widthPixels;
        W= w;
        // The card is 49 percent of the width and 32 percent of the height, truncated by the cast:
        // 1080 by 1920 gives 529 by 614.
        viewholder.card_view.getLayoutParams().width= (int) (W*49/100);
        viewholder.card_view.getLayoutParams().height= (int) (H*32/100);

        Picasso.with(context).load(listCategories.get(position).Image).placeholder(R.mipmap.ic_launcher).into(viewholder.imgCategoryImage);
        viewholder.txtCategoryName.setText(listCategories.get(position).Name);
        // The listener captures the position at bind time but reads the list only when tapped, so
        // the offer shown is whatever sits at that index at that moment.
        viewholder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Dialog is created on each tap; it is final because the close listener
                // below dismisses this instance.
                final Dialog dialog=new Dialog(context);
                dialog.setContentView(R.layout.dialog_offers_hunt);
                ImageView image=(ImageView)dialog.findViewById(R.id.offersHuntShowImage);
                int w= image.getResources().getDisplayMetrics().widthPixels;
                double W= w;
                // The offer image takes 80 percent of the screen width, for example 864 px on a
                // 1080 px screen; its height stays as the layout defines it.
                image.getLayoutParams().width= (int) (W*80/100);
                // Shows OffersImage rather than the Image used for the thumbnail, with the
                // launcher icon until it loads.
                Picasso.with(context).load(listCategories.get(position).OffersImage).placeholder(R.mipmap.ic_launcher).into(image);
                ImageView close=(ImageView)dialog.findViewById(R.id.offersHuntCloseImage);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
    }


    @Override
    public int getItemCount() {
        return listCategories.size();
    }
}

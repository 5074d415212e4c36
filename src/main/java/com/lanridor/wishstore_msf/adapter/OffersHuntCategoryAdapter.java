/*
 * Lists offer-hunt categories as small cards in a RecyclerView and opens OffersHuntActivity for
 * the tapped one. Each bind resizes the icon and card to fixed screen fractions, loads the entry's
 * OffersImage with Picasso and sets its name. The click sends the category's Id as the
 * "categoryId" extra, which is how the next screen learns which category it was opened for.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.OfferHuntCategoryActivity;
import com.lanridor.wishstore_msf.activities.OffersHuntActivity;
import com.lanridor.wishstore_msf.obj.OffersHuntObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OffersHuntCategoryAdapter extends RecyclerView.Adapter<OffersHuntCategoryAdapter.ViewHolder>
{
    private ArrayList<OffersHuntObject> listCategories;
    /**
     * Typed as OfferHuntCategoryActivity, so only that screen can build this adapter. The
     * reference is used for inflation, Picasso and startActivity.
     */
    private OfferHuntCategoryActivity context;
    public OffersHuntCategoryAdapter(OfferHuntCategoryActivity context, ArrayList<OffersHuntObject> listCategories)
    {
        this.context = context;
        this.listCategories = listCategories;
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imgCategoryImage;
        TextView txtCategoryName;
        CardView card_view;
        public ViewHolder(View itemView) {
            super(itemView);
            imgCategoryImage = (ImageView) itemView.findViewById(R.id.imgCategoryImage);
            txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

        }
    }

    @Override
    public OffersHuntCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates the same row layout as OfferHuntCategoryAdapter but sizes it differently below.
        View v = LayoutInflater.from(context).inflate(R.layout.row_offerhunt_category, parent, false);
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

        // The icon is 10 percent of the width and 10 percent of the height, so on a tall screen it
        // is not square: 1080 by 1920 gives 108 by 192.
        viewholder.imgCategoryImage.getLayoutParams().width = (int) (W * 10 / 100);
        viewholder.imgCategoryImage.getLayoutParams().height = (int) (H * 10 / 100);
        h=viewholder.card_view.getResources().getDisplayMetrics().heightPixels;
        H= h;
        w= viewholder.card_view.getResources().getDisplayMetrics().widthPixels;
        W= w;
        // The card is 47 percent of the width and 9 percent of the height, truncated by the cast:
        // 1080 by 1920 gives 507 by 172.
        viewholder.card_view.getLayoutParams().width= (int) (W*47/100);
        viewholder.card_view.getLayoutParams().height= (int) (H*9/100);

        Picasso.with(context).load(listCategories.get(position).OffersImage).placeholder(R.mipmap.ic_launcher).into(viewholder.imgCategoryImage);
        viewholder.txtCategoryName.setText(listCategories.get(position).Name);
        viewholder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time, and the list is read only now, at tap
                // time, to pick the Id.
                Intent intent=new Intent(context, OffersHuntActivity.class);
                intent.putExtra("categoryId",listCategories.get(position).Id);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listCategories.size();
    }
}

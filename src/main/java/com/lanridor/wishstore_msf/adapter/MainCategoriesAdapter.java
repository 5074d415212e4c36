/*
 * Shows store categories as a RecyclerView of named image tiles. Each tile is a square one fifth
 * of the screen wide, loaded by Picasso. Tapping a tile opens StoresMapListActivity with that
 * category's StoreTypeId. The adapter reads the host activity's metrices field for sizing, so it
 * can only be built with a StoreCategoriesActivity.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.StoreCategoriesActivity;
import com.lanridor.wishstore_msf.activities.StoresMapListActivity;
import com.lanridor.wishstore_msf.obj.StoreTypeData;
import com.lanridor.wishstore_msf.views.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainCategoriesAdapter extends RecyclerView.Adapter<MainCategoriesAdapter.ViewHolder> {

    private List<StoreTypeData> list = new ArrayList<>();

    private StoreCategoriesActivity context;

    public MainCategoriesAdapter(StoreCategoriesActivity context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every tile.
     */
    public void setList(List<StoreTypeData> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<StoreTypeData> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.activity_categories_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtCategoryName.setText(list.get(position).StoreTypes);

        setSizeandImage(holder, position);

        holder.imgCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, StoresMapListActivity.class);
                intent.putExtra("StoreTypeId", list.get(position).StoreTypeId);
                context.startActivity(intent);
            }
        });

        // Consumes move events on the tile and passes all others on, so a tap still reaches the
        // click listener. Every touch event is also logged with the position.
        holder.imgCategory.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.e("", "onClick: ExpandGridProductsAdapter =" + position);

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    return true;
                }

                return false;
            }
        });
    }

    private void setSizeandImage(ViewHolder holder, int position) {

        // On a 720 px wide screen this gives 144, and both the tile's layout size and the Picasso
        // resize use 144 × 144.
        int width = context.metrices.widthPixels / 5;

        holder.imgCategory.requestLayout();
        holder.imgCategory.getLayoutParams().width = width;
        holder.imgCategory.getLayoutParams().height = width;


        Picasso.with(context)
                .load(list.get(position).StoreTypeImage)
                .resize(width, width)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgCategory);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        MyTextView txtCategoryName;
        ImageView imgCategory;
        LinearLayout lytCat;

        public ViewHolder(View view) {
            super(view);

            this.txtCategoryName = (MyTextView) view.findViewById(R.id.txtCategoryName);
            this.imgCategory = (ImageView) view.findViewById(R.id.imgCategoryImage);
            this.lytCat = (LinearLayout) view.findViewById(R.id.lytCat);

            rootView = view;
        }
    }
}

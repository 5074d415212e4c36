/*
 * Binds SubCategoryProduct items to cells of a RecyclerView grid, showing each category name as
 * given together with its image. It accepts any Context and uses it both to inflate cells and to
 * start activities. Cell and image sizes are recalculated from the screen's display metrics on
 * every bind. Tapping a cell starts SubProductsActivity with the same four extras that
 * GridMainCategoriseAdapter sends.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.SubProductsActivity;
import com.lanridor.wishstore_msf.obj.SubCategoryProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridMoreAdapter extends RecyclerView.Adapter<GridMoreAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private List<SubCategoryProduct> listCategories;
    private DisplayMetrics metrics;

    @Override
    public long getItemId(int position) {
        // Ids are positions, not values taken from the item.
        return position;
    }

    public GridMoreAdapter(Context context, List<SubCategoryProduct> listCategories) {
        this.context = context;
        this.listCategories = listCategories;
        metrics = new DisplayMetrics();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Inflated with the parent for layout params but left unattached for RecyclerView to add.
        View convertView = LayoutInflater.from(context).inflate(R.layout.activity_categories__more_listitem, parent, false);
        holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.txtCategoryName.setText(listCategories.get(position).CategoryName);
        // On a 1080 x 1920 screen the cell is 324 px wide by 302 px tall, both taken from the
        // width. The image is 237 px wide, from the width, and 153 px tall, from the height, after
        // truncation to int.
        double rowHeight = holder.row.getResources().getDisplayMetrics().heightPixels;
        double rowWidth = holder.row.getResources().getDisplayMetrics().widthPixels;
        holder.row.getLayoutParams().width = (int) (rowWidth * 30 / 100);
        holder.row.getLayoutParams().height = (int) (rowWidth * 28 / 100);

        holder.imgCategoryImage.getLayoutParams().width = (int) (rowWidth * 22 / 100);
        holder.imgCategoryImage.getLayoutParams().height = (int) (rowHeight * 8 / 100);


        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras hold the item's store id, category name and category id, plus the
                // position captured when the cell was bound.
                Intent intent = new Intent(context, SubProductsActivity.class);
                intent.putExtra("storeId", listCategories.get(position).storeId);
                intent.putExtra("CategoryName", listCategories.get(position).CategoryName);
                intent.putExtra("categoryId", listCategories.get(position).CategoryId);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        // The launcher icon shows until Picasso has loaded the category image.
        Picasso.with(context).load(listCategories.get(position).CategoryImage).placeholder(R.mipmap.ic_launcher).into(holder.imgCategoryImage);
    }

    @Override
    public int getItemCount() {
        return listCategories.size();
    }

    /**
     * Looks up the cell's views once for each created holder, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCategoryName;
        RelativeLayout row;
        LinearLayout subItem;
        ImageView imgCategoryImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            row = (RelativeLayout) itemView.findViewById(R.id.row);
            subItem = (LinearLayout) itemView.findViewById(R.id.subItem);
            imgCategoryImage = (ImageView) itemView.findViewById(R.id.imgCategoryImage);
        }
    }

}

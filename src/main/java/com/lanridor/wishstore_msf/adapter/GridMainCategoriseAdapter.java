/*
 * Binds a list of SubCategoryProduct items into a RecyclerView grid for
 * MainCategoriesByStoreActivity, with each cell showing the upper-cased category name and its
 * image. Cell and image sizes are recalculated from the screen's display metrics on every bind,
 * not from the parent's measured size. Tapping a cell starts SubProductsActivity with the item's
 * store id, category name, category id and position as extras.
 */
package com.lanridor.wishstore_msf.adapter;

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
import com.lanridor.wishstore_msf.activities.MainCategoriesByStoreActivity;
import com.lanridor.wishstore_msf.activities.SubProductsActivity;
import com.lanridor.wishstore_msf.obj.SubCategoryProduct;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridMainCategoriseAdapter extends RecyclerView.Adapter<GridMainCategoriseAdapter.ViewHolder> {
    private MainCategoriesByStoreActivity context;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private List<SubCategoryProduct> listCategories;
    private DisplayMetrics metrics;

    /**
     * Ids are positions, so they do not follow an item when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public GridMainCategoriseAdapter(MainCategoriesByStoreActivity context, List<SubCategoryProduct> listCategories) {
        this.context = context;
        this.listCategories = listCategories;
        metrics = new DisplayMetrics();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.row_subcategory_items, parent, false);
        holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.txtSubCategoryName.setText(listCategories.get(position).CategoryName.toUpperCase());
        // Sizes come from the whole screen. On a 1080 x 1920 screen the cell is a 237 px square,
        // since 22% of the width is used for both sides, and the image is 216 px wide by 115 px
        // tall.
        double rowHeight = holder.row.getResources().getDisplayMetrics().heightPixels;
        double rowWidth = holder.row.getResources().getDisplayMetrics().widthPixels;
        holder.row.getLayoutParams().width = (int) (rowWidth * 22 / 100);
        holder.row.getLayoutParams().height = holder.row.getLayoutParams().width;
        holder.imgCategoryImage.getLayoutParams().width = (int) (rowWidth * 20 / 100);
        holder.imgCategoryImage.getLayoutParams().height = (int) (rowHeight * 6 / 100);

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position extra is the bind-time position captured by the final parameter; it
                // is not re-read when the cell is tapped.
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
     * Looks up the cell's views once for each holder that is created; binding then reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSubCategoryName;
        RelativeLayout row;
        LinearLayout subItem;
        ImageView imgCategoryImage;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSubCategoryName = (TextView) itemView.findViewById(R.id.txtSubCategoryName);
            row = (RelativeLayout) itemView.findViewById(R.id.row);
            subItem = (LinearLayout) itemView.findViewById(R.id.subItem);
            imgCategoryImage = (ImageView) itemView.findViewById(R.id.imgCategoryImage);
        }
    }
}

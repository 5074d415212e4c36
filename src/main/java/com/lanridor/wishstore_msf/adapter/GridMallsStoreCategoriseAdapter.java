/*
 * Fills a list or grid for MallsStoreActivity with SubCategoryMallsStore entries, using the same
 * row layout as the category grid: an upper-cased name and an image. Rows are recycled through a
 * ViewHolder kept in the view tag. On each bind, the inner block and the image are sized from the
 * screen's display metrics. Tapping a row opens Activty_StoreInfoNew for that entry.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.MallsStoreActivity;
import com.lanridor.wishstore_msf.obj.SubCategoryMallsStore;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridMallsStoreCategoriseAdapter extends BaseAdapter {
    private MallsStoreActivity context;
    /**
     * Held by reference; getCount and getView read it directly, so it must not be null.
     */
    private List<SubCategoryMallsStore> listCategories;

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    public GridMallsStoreCategoriseAdapter(MallsStoreActivity context, List<SubCategoryMallsStore> listCategories) {
        this.context = context;
        this.listCategories = listCategories;
    }


    @Override
    public int getCount() {
        return listCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return listCategories.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a new row inflates the layout and looks up its children; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.row_subcategory_items, parent, false);

            holder.txtSubCategoryName = (TextView) convertView.findViewById(R.id.txtSubCategoryName);
            holder.row = (RelativeLayout) convertView.findViewById(R.id.row);
            holder.subItem = (LinearLayout) convertView.findViewById(R.id.subItem);
            holder.imgCategoryImage = (ImageView) convertView.findViewById(R.id.imgCategoryImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtSubCategoryName.setText(listCategories.get(position).CategoryName.toUpperCase());

        // Each width is derived from the screen height and each height from the screen width. On a
        // 1080 x 1920 screen the subItem block is 537 px wide by 399 px tall, and the image is 460
        // px wide by 237 px tall, after truncation to int.
        double rowHeight = holder.row.getResources().getDisplayMetrics().heightPixels;
        double rowWidth = holder.row.getResources().getDisplayMetrics().widthPixels;

        double imageHeight = holder.imgCategoryImage.getResources().getDisplayMetrics().heightPixels;
        double imageWidth = holder.imgCategoryImage.getResources().getDisplayMetrics().widthPixels;

        holder.subItem.getLayoutParams().width = (int) (rowHeight * 28 / 100);
        holder.subItem.getLayoutParams().height = (int) (rowWidth * 37 / 100);
        holder.imgCategoryImage.getLayoutParams().width = (int) (imageHeight * 24 / 100);
        holder.imgCategoryImage.getLayoutParams().height = (int) (imageWidth * 22 / 100);

        // The launcher icon shows until Picasso has loaded the entry's image.
        Picasso.with(context).load(listCategories.get(position).CategoryImage).placeholder(R.mipmap.ic_launcher).into(holder.imgCategoryImage);


        // A fresh listener is set on every bind, so a recycled row opens the entry it now shows.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activty_StoreInfoNew.class);
                // The entry's CategoryId is what is sent under the "storeId" extra key.
                intent.putExtra("storeId", listCategories.get(position).CategoryId);
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    /**
     * Caches one row's views between binds.
     */
    public class ViewHolder {
        TextView txtSubCategoryName;

        RelativeLayout row;

        LinearLayout subItem;

        ImageView imgCategoryImage;
    }
}

/*
 * Grid adapter that turns an array of drawable resource ids into circular avatar cells, one cell
 * for each array entry.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lanridor.wishstore_msf.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Drawable resource ids: the array length is the cell count and entry i is the image for cell
     * i.
     */
    private int[] imageId;

    //Constructor to initialize values
    public AvatarAdapter(Context context, int[] imageId) {

        this.mContext = context;
        this.imageId = imageId;
    }

    @Override
    public int getCount() {

        return imageId.length;
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridViewAndroid;

        // A cell is inflated and sized only when no view is recycled; a recycled cell keeps its
        // earlier size and only gets the new image.
        if (view == null) {
            gridViewAndroid = new View(mContext);
            gridViewAndroid = inflater.inflate(R.layout.row_avatar, null);

            RelativeLayout rly_grid = (RelativeLayout) gridViewAndroid.findViewById(R.id.rly_grid);
            int screenWidth = rly_grid.getResources().getDisplayMetrics().widthPixels;

            // Avatar size is 20% of the screen width
            CircleImageView imageView = (CircleImageView) gridViewAndroid.findViewById(R.id.gridImageView);
            imageView.getLayoutParams().height = 20 * screenWidth / 100;
            // Width matches the height so the avatar stays square, for example 20 * 1080 / 100 =
            // 216 px on a 1080-pixel-wide screen; multiplying before dividing keeps the integer
            // result from losing precision early.
            imageView.getLayoutParams().width = 20 * screenWidth / 100;

            imageView.setImageResource(imageId[i]);
        } else {
            gridViewAndroid = view;
            ((CircleImageView) gridViewAndroid.findViewById(R.id.gridImageView)).setImageResource(imageId[i]);
        }
        return gridViewAndroid;
    }
}

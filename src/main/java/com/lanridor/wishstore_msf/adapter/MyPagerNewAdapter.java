/*
 * Image slider with one page per entry of arrayList. Each page inflates row_image_slider and loads
 * the entry's imagePath with Picasso. The inflated root is the page key, matched by identity in
 * isViewFromObject and removed in destroyItem.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.MatungaDetailsActivity;
import com.lanridor.wishstore_msf.obj.ImageSliderObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyPagerNewAdapter extends android.support.v4.view.PagerAdapter {

    LayoutInflater layoutInflater;
    private MatungaDetailsActivity context;

    ArrayList<ImageSliderObject> arrayList;
    private DisplayMetrics metrics;

    public MyPagerNewAdapter(MatungaDetailsActivity context, ArrayList<ImageSliderObject> arrayList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of throwing.
        if (arrayList != null)
            return arrayList.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The root of row_image_slider must be a LinearLayout, to match the cast in destroyItem.
        View view = layoutInflater.inflate(R.layout.row_image_slider, container, false);

        // The view is looked up by id inside the inflated row, not in the container, so each page
        // keeps its own ImageView.
        ImageView imageView = (ImageView) view.findViewById(R.id.viewPager_image);

        // Determine the screen height
        DisplayMetrics displaymetrics = imageView.getResources()
                .getDisplayMetrics();
        int screenHeight = displaymetrics.heightPixels;


        // With no placeholder or error image set, the ImageView keeps its layout-defined look
        // until the load succeeds and stays that way if it fails.
        Picasso.with(this.context)
                .load(arrayList.get(position).imagePath)
                .into(imageView);

        // Added before returning, because ViewPager expects instantiateItem to attach the page to
        // the container itself.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}

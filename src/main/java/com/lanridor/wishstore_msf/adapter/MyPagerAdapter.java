/*
 * Shows three fixed banner drawables as pager pages. instantiateItem creates an ImageView for the
 * page, adds it to the container and returns it as the page key, which isViewFromObject matches by
 * identity and destroyItem removes.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanridor.wishstore_msf.R;

public class MyPagerAdapter extends android.support.v4.view.PagerAdapter {
    /**
     * Must not exceed the length of res, or instantiateItem indexes past the end of the array.
     */
    int NumberOfPages = 3;
    private Context context;

    // Declare Variables
    int[] res = {R.drawable.banners1, R.drawable.banners2,
            R.drawable.banners3};


    public MyPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NumberOfPages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        // The drawable is set as the background, so it stretches to the full view size.
        imageView.setBackgroundResource(res[position]);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);

    }
}

/*
 * Pages through an array of offer image locations, one full-size ImageView per page filled by
 * Picasso. The pager creates a page with instantiateItem and removes it with destroyItem. The
 * ImageView itself is the key that ties those two calls together.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class OfferPagerAdapter extends android.support.v4.view.PagerAdapter
{
    private Context context;
    String[] offerImage;
    int NumberOfPages = 0;
    public OfferPagerAdapter(Context context, String[] offerImage)
    {
        this.context = context;
        this.offerImage = offerImage;
        // The page count is fixed from the array length here; replacing the array field later
        // would not change it.
        NumberOfPages = offerImage.length;
    }

    @Override
    public int getCount() {
        return NumberOfPages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem always returns the ImageView it added, so that is the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Picasso.with(context).load(offerImage[position]).into(imageView);

        // The page is attached to the container before it is returned, as PagerAdapter requires.
        container.addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; the cast holds because that ImageView is the
        // only object it returns.
        container.removeView((ImageView) object);

    }
}

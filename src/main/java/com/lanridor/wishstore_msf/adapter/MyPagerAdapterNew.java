/*
 * Five-page banner slider built from bundled drawables. Each page inflates row_image_slider, sets
 * its ImageView to a quarter of the screen height and loads the page's drawable through Picasso. A
 * tap opens the store screen for the StoreId of the arrayList entry at the same position. The page
 * count comes from the drawable array while taps index arrayList, so arrayList needs an entry for
 * each tapped page.
 */
package com.lanridor.wishstore_msf.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.obj.ImageSliderObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyPagerAdapterNew extends android.support.v4.view.PagerAdapter {
    int NumberOfPages = 5;
    LayoutInflater layoutInflater;
    private Context context;

    // Declare Variables
    String[] res = {"1.png", "2.png", "3.png","4.png","5.png"};
    /**
     * One drawable per page; its length sets getCount.
     */
    private int [] myImageList = new int[] {R.drawable.wishstore_icon, R.drawable.drawer_back,
            R.drawable.arrow_down, R.drawable.add_sign,R.drawable.app_banner};

    ArrayList<ImageSliderObject> arrayList;
    private DisplayMetrics metrics;

    public MyPagerAdapterNew(Context context,ArrayList<ImageSliderObject> arrayList, DisplayMetrics metrics) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
        this.metrics = metrics;
    }

    @Override
    public int getCount() {
        return myImageList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the inflated row root, which must be a LinearLayout to satisfy the cast in
        // destroyItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.row_image_slider, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.viewPager_image);

        // Determine the screen height
        DisplayMetrics displaymetrics = imageView.getResources()
                .getDisplayMetrics();
        int screenHeight = displaymetrics.heightPixels;

        // Set before the page is attached, so the first layout already uses it. For example, a
        // 1920-pixel-high screen gives 480 pixels, and the int cast truncates any fraction.
        imageView.getLayoutParams().height = (int) (screenHeight * .25);

        // fit() waits until the ImageView is measured and resizes to its bounds. app_banner serves
        // as both the loading placeholder and the error image.
        Picasso.with(this.context)
                .load(myImageList[position])
                .placeholder(R.drawable.app_banner)  //this is optional the image to display while the image is loading
                .fit()
                .error(R.drawable.app_banner)         //this is also optional if some error has occurred in loading the image this image would be displayed
                .into(imageView);

        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A StoreId of "0" makes the banner do nothing on tap. The position is the one
                // captured when the page was created.
                if(!arrayList.get(position).StoreId.equals("0")) {
                    Intent intent = new Intent(context, Activty_StoreInfoNew.class);

                    // The store id is passed as a String extra under the key storeId.
                    intent.putExtra("storeId", arrayList.get(position).StoreId);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}

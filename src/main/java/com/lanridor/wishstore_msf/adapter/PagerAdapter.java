/*
 * Supplies the fragments for a tabbed pager: FavouriteMapFragment at position 0 and
 * FavouriteStoreFragment at position 1. The tab count comes from the constructor.
 * FragmentStatePagerAdapter calls getItem for a new fragment whenever a page has to be created
 * again after its state was saved.
 */
package com.lanridor.wishstore_msf.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanridor.wishstore_msf.fragments.FavouriteMapFragment;
import com.lanridor.wishstore_msf.fragments.FavouriteStoreFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle=new Bundle();
        // Each call builds a new fragment; only positions 0 and 1 yield one, and any other
        // position returns null.
        switch (position) {


            case 0:
                return new FavouriteMapFragment();
            case 1:

                return new FavouriteStoreFragment();


            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}

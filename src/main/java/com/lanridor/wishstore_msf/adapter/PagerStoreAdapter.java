package com.lanridor.wishstore_msf.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanridor.wishstore_msf.fragments.MapsFragment;
import com.lanridor.wishstore_msf.fragments.StoreFragment;

/**
 * class Name:	PagerStoreAdapter
 *
 */

public class PagerStoreAdapter extends FragmentStatePagerAdapter {
	/** The m num of tabs. */
	int mNumOfTabs;

	/** The user id. */
	String userId;

	/** The area. */
	String area;

	/** The store type id. */
	String storeTypeId;

	/**
	 * Instantiates a new pager store adapter.
	 *
	 * @param fm the fm
	 * @param NumOfTabs the num of tabs
	 * @param userId the user id
	 * @param storeTypeId the store type id
	 * @param area the area
	 */
	public PagerStoreAdapter(FragmentManager fm, int NumOfTabs, String userId, String storeTypeId, String area) {

		// getItem builds fragments only for positions 0 and 1. Any other position returns null.
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.userId = userId;
		this.area = area;
		this.storeTypeId = storeTypeId;

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {

		// Arguments go in a Bundle so the pager can rebuild a fragment after its state is
		// restored. storeTypeId is passed under the key "strStoretypeid".
		switch (position) {

		case 0:
			MapsFragment tab1 = new MapsFragment();
			Bundle b1 = new Bundle();
			b1.putString("area", area);
			b1.putString("UserId", userId);
			b1.putString("strStoretypeid", storeTypeId);
			tab1.setArguments(b1);
			return tab1;

		case 1:
			StoreFragment tab2 = new StoreFragment();
			Bundle b2 = new Bundle();
			b2.putString("area", area);
			b2.putString("UserId", userId);
			b2.putString("strStoretypeid", storeTypeId);
			tab2.setArguments(b2);
			return tab2;
		}
		// Reached for any position other than 0 or 1.
		return null;

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// The count comes straight from the constructor. Nothing here ties it to the two cases in
		// getItem.
		return mNumOfTabs;

	}

}

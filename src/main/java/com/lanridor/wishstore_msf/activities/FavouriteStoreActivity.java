/*
 * Sets up two tabs and a ViewPager and links them. The tab count is passed to the pager's adapter,
 * and two listeners keep the selected tab and the visible page on the same index.
 */
package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.PagerAdapter;

/**
 * The customer's favourite stores in two tabs, the map (FavouriteMapFragment) and the list
 * (FavouriteStoreFragment).
 */
public class FavouriteStoreActivity extends BaseActivity {
    private Toolbar mToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_store);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Favourite Stores");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs are added before the adapter is built, since the adapter takes getTabCount(),
        // which is 2 here.
        tabLayout.addTab(tabLayout.newTab().setText("Map"));
        tabLayout.addTab(tabLayout.newTab().setText("List"));

        viewPager = (ViewPager) findViewById(R.id.pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // The two listeners link the tabs and pager both ways: a swipe selects the tab at the same
        // index, and a tab tap moves the pager there.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

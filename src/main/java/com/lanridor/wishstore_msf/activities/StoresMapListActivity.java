package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.PagerStoreAdapter;
import com.lanridor.wishstore_msf.fragments.MapsFragment;
import com.lanridor.wishstore_msf.fragments.StoreFragment;

import java.util.ArrayList;

/**
 * Stores of one store type ("StoreTypeId" extra) in two tabs, the map (MapsFragment) and the list
 * (StoreFragment). The header picks the area through AreaList; the search box searches both tabs
 * by store name and is filled with the names the map draws (getArray).
 */
public class StoresMapListActivity extends BaseActivity {
    /**
     * Static because MapsFragment fills it through the static getArray.
     */
    private static AutoCompleteTextView edtSearch;
    private ImageView imgSearch;
    private TextView txtHeader;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar mToolbar;
    private String storeTypeId, UserId;
    /**
     * Starting area, shown in the header and passed to both tabs.
     */
    private String area = "Mumbai";
    /**
     * Request code used to match the AreaList result in onActivityResult.
     */
    private int AREA_INTENT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_map_list);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        storeTypeId = getIntent().getStringExtra("StoreTypeId");

        // Guests are sent to the services as user id "0".
        prefManager.connectDB();
        if (prefManager.getBoolean("isLogging")) {
            UserId = prefManager.getString("UserId");
        } else {
            UserId = "0";
        }
        prefManager.closeDB();

        txtHeader = (TextView) findViewById(R.id.txt_Header);
        txtHeader.setText(area);
        txtHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(StoresMapListActivity.this, AreaList.class), AREA_INTENT);
            }
        });

        edtSearch = (AutoCompleteTextView) findViewById(R.id.edtSearch);
        imgSearch = (ImageView) findViewById(R.id.btnSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = edtSearch.getText().toString();
                if (!strName.isEmpty()) {
                    MapsFragment.searchStoresByStoreName(StoresMapListActivity.this, strName, area, storeTypeId);
                    StoreFragment.searchStoresByStoreName(StoresMapListActivity.this, strName, UserId, storeTypeId);
                    edtSearch.setText("");
                } else {
                    Toast.makeText(StoresMapListActivity.this, "Please enter Store Name", Toast.LENGTH_LONG).show();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Map"));
        tabLayout.addTab(tabLayout.newTab().setText("List"));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The store-type id goes in the slot that becomes the fragments' "strStoretypeid".
        PagerStoreAdapter adapter = new PagerStoreAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount(), UserId, storeTypeId, area);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Fills the search box's suggestions with the store names the map tab has drawn.
     */
    public static void getArray(ArrayList<String> listName) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(edtSearch.getContext(),
                android.R.layout.simple_spinner_dropdown_item, listName);
        edtSearch.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An area picked in AreaList reloads both tabs for it.
        if (requestCode == AREA_INTENT && resultCode == RESULT_OK) {
            area = data.getStringExtra("area");
            txtHeader.setText(area);
            MapsFragment.fetchStoresByStoredType(this, area, storeTypeId, UserId);
            StoreFragment.fetchStoresByStoredType(this, area, storeTypeId, UserId);
        }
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

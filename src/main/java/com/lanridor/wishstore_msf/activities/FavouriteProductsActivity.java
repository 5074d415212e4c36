/*
 * Shows the products stored as favourites in the local database in a two-column grid. The list is
 * reloaded in every onResume, so changes made on other screens appear when this one returns. When
 * there are no favourites, a placeholder layout takes the grid's place, and the toolbar's up arrow
 * acts as back.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.FavouriteAdapter;
import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.interfaces.OnFavListButtonListener;
import com.lanridor.wishstore_msf.obj.ProductObject;

import java.util.ArrayList;
import java.util.List;

public class FavouriteProductsActivity extends BaseActivity {
    private static final int TO_CART = 5264;

    private String CategoryName;
    private Toolbar mToolbar;
    private RecyclerView listViewItems;
    private FavouriteAdapter favouriteAdapter;
    private LinearLayout lyt_comingsoon;

    private String CategoryID;
    private List<ProductObject> list;

    public DataManager dataManager;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_products);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Favourite Products");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lyt_comingsoon = (LinearLayout) findViewById(R.id.lyt_comingsoon);
        listViewItems = (RecyclerView) findViewById(R.id.listViewItems);
        // Two columns per row.
        listViewItems.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new DataManager is opened for the query and closed right after it, on each resume.
        dataManager = new DataManager(this);
        dataManager.open();

        list = new ArrayList<>();
        list = dataManager.getFevItems();

        dataManager.close();

        favouriteAdapter = new FavouriteAdapter(this, new OnFavListButtonListener() {
            @Override
            public void onButtonClicked(int position, boolean isFav, boolean isAddList, boolean isCart, boolean addCart) {

            }
        });

        favouriteAdapter = new FavouriteAdapter(this, new OnFavListButtonListener() {
            @Override
            public void onButtonClicked(int position, boolean isFav, boolean isAddList, boolean isCart, boolean addCart) {

            }
        });

        // With an empty list only the placeholder shows and no adapter is set, so an adapter set
        // on an earlier resume stays attached to the hidden grid.
        if(list.size() == 0) {
            lyt_comingsoon.setVisibility(View.VISIBLE);
            listViewItems.setVisibility(View.GONE);
        } else {
            lyt_comingsoon.setVisibility(View.GONE);
            listViewItems.setVisibility(View.VISIBLE);
            favouriteAdapter.setList(list);
            listViewItems.setAdapter(favouriteAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; it goes back and reports the item
        // as handled, while other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

package com.lanridor.wishstore_msf.activities;

import com.lanridor.wishstore_msf.webcalls.AreaServices;

/**
 * Lists, in a grid, the products that match the search text ("searchProductName") across the stores
 * of one store type ("StoreTypeId"). It is the in-store search screen with the search widened to the
 * store type; tapping a product opens ProductActivity.
 */
public class SearchProductListingNewActivity extends SearchProductListingFromStoreActivity {

    @Override
    protected String searchProducts(String searchText, String userId, String storeId) {
        return AreaServices.getSearchProductBySearchString(searchText, userId, getIntent().getStringExtra("StoreTypeId"));
    }
}

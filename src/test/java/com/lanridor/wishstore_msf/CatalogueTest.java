/*
 * Drives the catalogue screens under Robolectric against ShopServer, whose data the tests edit
 * before a screen starts and whose recorded calls they read back afterwards. Each test starts an
 * activity with the extras it reads and acts on its views through the helpers below. It then
 * checks the next intent the screen started, the text on screen and the cart quantities that
 * DataManager stored. Taps that change the cart go through tap, so the work they start has
 * finished before the next tap or assertion reads the database. Cart quantities are read through
 * cartQty, which only ever looks in store "1".
 */
package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.activities.ActivitySearchProducts;
import com.lanridor.wishstore_msf.activities.CartProductsActivity;
import com.lanridor.wishstore_msf.activities.MainCategoriesByStoreActivity;
import com.lanridor.wishstore_msf.activities.MoreActivity;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.activities.SubProductsActivity;
import com.lanridor.wishstore_msf.data.DataManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store's categories, a category's products, the product detail with its variants and the
 * keyword search inside a store, with the local cart they fill.
 */
public class CatalogueTest extends AppTestBase {

    /**
     * Extras for the Lager category (id 21) of store 1, under the key names SubProductsActivity is
     * started with here; each test that opens that category's product grid starts from it.
     */
    private static Intent lager() {
        return new Intent().putExtra("storeId", "1").putExtra("categoryId", "21").putExtra("CategoryName", "Lager");
    }

    /**
     * Runs the toolbar menu item with this id as if it had been chosen, with no flags; the sort,
     * search and cart actions are all reached this way.
     */
    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * The toolbar's search item holds a SearchView as its action view; setting its query drives
     * the screen's in-list filter without opening the menu.
     */
    private static SearchView filter(Activity a) {
        return (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * RecyclerView binds rows during layout, so findViewHolderForAdapterPosition gives null until
     * the row at that position exists; without the wait, reading itemView on an unbound row would
     * throw a NullPointerException.
     */
    private static View item(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Uses a DataManager of its own, opened and closed around the one query; a product with no
     * cart row reads as "0", which the failure and subtract-to-zero checks rely on.
     */
    private static String cartQty(String productId) {
        DataManager db = new DataManager(RuntimeEnvironment.getApplication());
        db.open();
        String q = db.getProductQuantity("1", productId);
        db.close();
        return q;
    }

    /** Taps a view and lets the work it starts finish: the screens share one cart database handle between threads. */
    private static void tap(View v) {
        v.performClick();
        settle();
    }

    @Test
    public void storeCategoriesOpenMoreProductsSearchAndCart() {
        MainCategoriesByStoreActivity a = start(MainCategoriesByStoreActivity.class,
                new Intent().putExtra("storeId", "1").putExtra("storename", "Matunga Wine Centre"));
        RecyclerView rows = a.findViewById(R.id.gridViewMainCategories);
        // Store 1 has three main categories; the adapter count is awaited because the list is
        // filled after the categories arrive.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        View whisky = item(rows, 0);
        View beer = item(rows, 1);
        String text = screenText(a);
        assertTrue(text, text.contains("WHISKY\n") && text.contains("IRISH WHISKY") && text.contains("STRONG BEER"));
        // Only whisky shows its More link, so beer's subcategories are reached straight from the
        // grid inside its own row.
        assertEquals(View.VISIBLE, whisky.findViewById(R.id.txtMore).getVisibility());
        assertEquals(View.GONE, beer.findViewById(R.id.txtMore).getVisibility());

        // More lists whisky's subcategories; the fourth cell (position 3) is Irish Whisky, which
        // opens the product list with that subcategory's own id 14 and name.
        whisky.findViewById(R.id.txtMore).performClick();
        MoreActivity more = start(MoreActivity.class, nextStarted(a));
        RecyclerView grid = more.findViewById(R.id.gridSubCat);
        item(grid, 3).findViewById(R.id.row).performClick();
        assertEquals("Whisky", text(more, R.id.tvTitle));
        assertTrue(screenText(more).contains("Irish Whisky\n"));
        Intent irish = nextStarted(more);
        assertStarted(SubProductsActivity.class, irish);
        assertEquals("14", irish.getStringExtra("categoryId"));
        assertEquals("Irish Whisky", irish.getStringExtra("CategoryName"));

        // Beer has no More link, so its first inline subcategory is tapped; the product list this
        // starts carries the store id and shows that category's products.
        item((RecyclerView) beer.findViewById(R.id.gridSubCat), 0).findViewById(R.id.row).performClick();
        Intent products = nextStarted(a);
        assertStarted(SubProductsActivity.class, products);
        assertEquals("1", products.getStringExtra("storeId"));
        waitForText(start(SubProductsActivity.class, products), "Coastal Lager");

        // The search action starts no screen; it reveals the search layout in place.
        menu(a, R.id.action_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchLyt).getVisibility());

        menu(a, R.id.action_cart);
        assertStarted(CartProductsActivity.class, nextStarted(a));
    }

    @Test
    public void categoryProductsPageFilterSortAndCart() {
        // An empty thumbnail makes the grid show one product that has no image path; all six must
        // still be listed.
        ShopServer.data().product("1008").ProductThumb = "";
        SubProductsActivity s = start(SubProductsActivity.class, lager());
        GridView grid = s.findViewById(R.id.gvProducts);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertEquals("Lager", ((Toolbar) s.findViewById(R.id.toolbar)).getTitle().toString());
        // The grid loads in pages: once 6 products show, the second request carries Count "2".
        assertEquals("2", ShopServer.calls("GetProductShortListByStoreCategoryNew").get(1).params.get("Count"));
        settle();
        List<ShopServer.Call> pages = ShopServer.calls("GetProductShortListByStoreCategoryNew");
        // After settling exactly three page requests exist, the third answered with an empty list,
        // so paging stops there and the grid still holds 6.
        assertEquals(3, pages.size());
        assertEquals("[]", pages.get(2).answer);
        assertEquals(6, grid.getAdapter().getCount());

        // Expected name orders for the sort dialog's choices 0, 1 and 2 in turn; the first is
        // alphabetical, and each choice only reorders the same six products.
        String[][] orders = {
                {"City Pale Lager", "Coastal Lager", "Golden Bay Lager", "Harbour Light Lager", "Monsoon Lager", "Sunrise Lager"},
                {"Harbour Light Lager", "City Pale Lager", "Sunrise Lager", "Monsoon Lager", "Coastal Lager", "Golden Bay Lager"},
                {"Golden Bay Lager", "Coastal Lager", "Monsoon Lager", "Sunrise Lager", "City Pale Lager", "Harbour Light Lager"}};
        for (int i = 0; i < orders.length; i++) {
            menu(s, R.id.action_sort);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            List<String> expected = Arrays.asList(orders[i]);
            waitUntil(() -> names(grid).equals(expected));
        }

        // The filter ignores case: "SUN" leaves Sunrise Lager as the only match.
        filter(s).setQuery("SUN", false);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        waitForText(s, "Sunrise Lager");

        menu(s, R.id.action_cart);
        assertStarted(CartProductsActivity.class, nextStarted(s));
    }

    @Test
    public void filteringALongCategoryRequestsNoPageAgainAndClearingKeepsEveryPage() {
        Gson gson = new Gson();
        // Adds 40 copies of product 1008 with ids 5000 to 5039, bringing the category to 46
        // products; each copy is a Gson round trip, so setting its id and name leaves the original
        // object untouched.
        for (int i = 0; i < 40; i++) {
            ShopData.Product more = gson.fromJson(gson.toJson(ShopServer.data().product("1008")), ShopData.Product.class);
            more.ProductId = String.valueOf(5000 + i);
            more.ProductName = "Lager No. " + i;
            ShopServer.data().products.add(more);
        }
        SubProductsActivity s = start(SubProductsActivity.class, lager());
        GridView grid = s.findViewById(R.id.gvProducts);
        settle();
        int pages = ShopServer.calls("GetProductShortListByStoreCategoryNew").size();
        int shown = grid.getAdapter().getCount();
        // After settling, more than one page has been fetched but fewer than all 46 products are
        // shown, so not every product is loaded when the filter is applied.
        assertTrue(pages > 1 && shown < 46);
        filter(s).setQuery("SUN", false);
        settle();
        // Filtering works on the loaded rows only: the page request count must not change, and
        // none of the "Lager No." copies matches "SUN".
        assertEquals(pages, ShopServer.calls("GetProductShortListByStoreCategoryNew").size());
        assertEquals(Arrays.asList("Sunrise Lager"), names(grid));
        filter(s).setQuery("", false);
        settle();
        // Clearing the filter must bring back at least the rows loaded before it, and no product
        // may appear twice; a duplicate would make the list longer than its set of names.
        List<String> all = names(grid);
        assertTrue(all.size() >= shown);
        assertEquals(all.size(), new HashSet<>(all).size());
    }

    @Test
    public void categoryWithoutProductsOrNetworkEndsTheSpinnerAndStillSearchesAndSorts() {
        ShopServer.stop();
        // The first pass runs with a network but no server, the second with no network at all,
        // because the active network is cleared only at the end of the first pass; the empty-list
        // message is expected on the first pass only.
        for (int attempt = 0; attempt < 2; attempt++) {
            SubProductsActivity s = start(SubProductsActivity.class, lager());
            settle();
            // In both passes the progress dialog and the loading layout must be gone, and
            // searching and sorting an empty list must not throw.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, s.findViewById(R.id.loadingSubProductLayout).getVisibility());
            filter(s).setQuery("sun", false);
            menu(s, R.id.action_sort);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
            settle();
            assertEquals(attempt == 0, screenText(s).contains("No products found"));
            shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void productThatFailedToLoadLeavesCartAndFavouritesAlone() {
        // With the server stopped the product never loads, so add, subtract and favourite must
        // leave no cart row and no favourite for it.
        ShopServer.stop();
        ProductActivity p = start(ProductActivity.class, new Intent().putExtra("ProductId", "1001")
                .putExtra("productName", "Highland Glen Scotch").putExtra("StoreId", "1").putExtra("CategoryId", "11"));
        settle();
        tap(p.findViewById(R.id.imgAdd));
        tap(p.findViewById(R.id.imgSubtract));
        p.findViewById(R.id.imgFav).performClick();
        assertEquals("0", cartQty("1001"));
        DataManager db = new DataManager(p);
        db.open();
        assertFalse(db.isProductInFev("1", "1001"));
        db.close();
    }

    @Test
    public void productDetailPicksVariantsFillsCartAndFavourite() {
        // Product 1031 in store 6 has size and colour variants; the defaults M and White show, and
        // the offer MRP is struck through.
        ProductActivity p = start(ProductActivity.class, new Intent().putExtra("ProductId", "1031")
                .putExtra("productName", "Cotton Shirt").putExtra("StoreId", "6").putExtra("CategoryId", "81"));
        waitForText(p, "A formal shirt in pure cotton.");
        settle();
        String text = screenText(p);
        assertTrue(text, text.contains("Cotton Shirt") && text.contains("₹ 1299") && text.contains("₹ 1599"));
        assertTrue((((TextView) p.findViewById(R.id.txtProductMRPOffer)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The product image is sized to a quarter of the screen height, truncated to int: a
        // display 1000 px tall would give a 250 px image.
        assertEquals((int) (0.25 * p.getResources().getDisplayMetrics().heightPixels), p.findViewById(R.id.imgProduct).getLayoutParams().height);
        assertEquals("M", text(p, R.id.txt_size).trim());
        assertEquals("White", text(p, R.id.txt_color));

        p.findViewById(R.id.lytSize).performClick();
        // Choosing the second size, L, in the size dialog changes the MRP shown to ₹ 1349.
        tap(item((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerSize), 1));
        assertEquals("L", text(p, R.id.txt_size).trim());
        assertEquals("₹ 1349", text(p, R.id.txtProductMRP));

        p.findViewById(R.id.lytColor).performClick();
        // The third colour, Blue, is a separate product, so details are fetched again for variant
        // id 1033, and the cart entry below is kept under that id.
        tap(item((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerColor), 2));
        assertEquals("Blue", text(p, R.id.txt_color));
        assertEquals("1033", ShopServer.lastCall("GetProdctDetailsByIdNews").params.get("ProductId"));

        tap(p.findViewById(R.id.imgAdd));
        tap(p.findViewById(R.id.imgAdd));
        assertEquals("2", text(p, R.id.txtQty));
        // The total is quantity times the selling price: 2 × 1299 = 2598.00, and 1299.00 after one
        // subtract.
        assertEquals("Total: ₹ 2598.00", text(p, R.id.productCheckoutAmount));
        tap(p.findViewById(R.id.imgSubtract));
        assertEquals("1", text(p, R.id.txtQty));
        assertEquals("1", cartQty("1033"));
        assertEquals("Total: ₹ 1299.00", text(p, R.id.productCheckoutAmount));

        p.findViewById(R.id.imgFav).performClick();
        assertEquals("Product added to favourite.", ShadowToast.getTextOfLatestToast());
        DataManager db = new DataManager(p);
        db.open();
        assertTrue(db.isProductInFev("1", "1033"));
        db.close();

        // Both the checkout button and the toolbar cart action open the cart.
        p.findViewById(R.id.productCheckoutNext).performClick();
        assertStarted(CartProductsActivity.class, nextStarted(p));
        menu(p, R.id.action_cart);
        assertStarted(CartProductsActivity.class, nextStarted(p));
    }

    @Test
    public void keywordSearchShowsCartQuantitiesAndUpdatesTheCart() {
        // A cart row with quantity 2 exists before the search, so one result row starts at 2 while
        // the first starts at 0.
        addToCart("1009", 2);

        ActivitySearchProducts s = start(ActivitySearchProducts.class, new Intent().putExtra("storeId", "1"));
        // Searching with empty text only shows a toast; no SearchProductsByStore request is made.
        tap(s.findViewById(R.id.next));
        assertEquals("Enter Search Text", ShadowToast.getTextOfLatestToast());
        assertNull(ShopServer.lastCall("SearchProductsByStore"));

        ((EditText) s.findViewById(R.id.search_edt)).setText("lager");
        tap(s.findViewById(R.id.next));
        ListView list = s.findViewById(R.id.listViewProducts);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.txtQty)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.txtQty)).getText().toString());

        // Adding from the first row and subtracting from the second both write the cart, and each
        // row's count and the footer total follow.
        tap(list.getChildAt(0).findViewById(R.id.imgAdd));
        assertEquals("Product Added", ShadowToast.getTextOfLatestToast());
        tap(list.getChildAt(1).findViewById(R.id.imgSubtract));
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.txtQty)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.txtQty)).getText().toString());
        waitForText(s, "Total: ₹ 310.0");
    }

    @Test
    public void rulesMinimumQuantityAndSubtractToZero() {
        ActivitySearchProducts s = start(ActivitySearchProducts.class, new Intent().putExtra("storeId", "1"));
        settle();
        ((EditText) s.findViewById(R.id.search_edt)).setText("city pale");
        tap(s.findViewById(R.id.next));
        ListView list = s.findViewById(R.id.listViewProducts);
        // One tap on add puts 2 of product 1013 in the cart, the minimum-quantity rule the test is
        // named for; two subtracts then take it to 0 with a "Product removed" toast.
        tap(list.getChildAt(0).findViewById(R.id.imgAdd));
        assertEquals("2", cartQty("1013"));
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.txtQty)).getText().toString());
        waitForText(s, "Total: ₹ 290.0");
        tap(list.getChildAt(0).findViewById(R.id.imgSubtract));
        tap(list.getChildAt(0).findViewById(R.id.imgSubtract));
        assertEquals("Product removed", ShadowToast.getTextOfLatestToast());
        assertEquals("0", cartQty("1013"));

        ProductActivity p = start(ProductActivity.class, new Intent().putExtra("ProductId", "1001")
                .putExtra("productName", "Highland Glen Scotch").putExtra("StoreId", "1").putExtra("CategoryId", "11"));
        settle();
        // For product 1001 one add shows a total of ₹ 2450.00. Two subtracts end at 0, never
        // below, and with an empty cart the footer reads "Shop something" and hides the next
        // button.
        tap(p.findViewById(R.id.imgAdd));
        assertEquals("Total: ₹ 2450.00", text(p, R.id.productCheckoutAmount));
        tap(p.findViewById(R.id.imgSubtract));
        tap(p.findViewById(R.id.imgSubtract));
        assertEquals("0", text(p, R.id.txtQty));
        assertEquals("0", cartQty("1001"));
        assertEquals("Shop something", text(p, R.id.productCheckoutAmount));
        assertEquals(View.GONE, p.findViewById(R.id.productCheckoutNext).getVisibility());
    }
}

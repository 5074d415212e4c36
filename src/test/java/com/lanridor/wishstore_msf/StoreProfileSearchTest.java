/*
 * Tests the store profile, the store and product searches, the search inside one store and a
 * mall's category rows against ShopServer. Most tests start a screen with a built intent, or with
 * the intent an earlier screen fired, then wait for the server's data to appear before tapping
 * views. Each tap is checked by reading the next intent the activity started, or the latest toast
 * or dialog. Several tests stop ShopServer partway to reach the failure branches, and one adds
 * categories to ShopServer.data() before the mall screen loads, so these tests rely on the server
 * data holding the stores, products and ids asserted here.
 */
package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.MainCategoriesByStoreActivity;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.activities.MallsStoreActivity;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.activities.SearchByStoreOrProduct;
import com.lanridor.wishstore_msf.activities.SearchProductListActivity;
import com.lanridor.wishstore_msf.activities.SearchProductListingFromStoreActivity;
import com.lanridor.wishstore_msf.activities.SearchProductListingNewActivity;
import com.lanridor.wishstore_msf.activities.SubProductsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store profile, the searches by store or product name, the stores that sell a product, the
 * search inside one store and a mall's stores by category.
 */
public class StoreProfileSearchTest extends AppTestBase {

    /**
     * Starts a store profile and returns it only once the store's name is on screen, so callers
     * can read fields filled from the server.
     */
    private static Activty_StoreInfoNew profile(Intent intent, String name) {
        Activty_StoreInfoNew a = start(Activty_StoreInfoNew.class, intent);
        waitForText(a, name);
        return a;
    }

    /** Taps Explore until it opens a screen: an empty category list (still loading) makes the app refetch. */
    private static Intent explore(Activity a) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            a.findViewById(R.id.btnExplore).performClick();
            started[0] = nextStarted(a);
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Sets an edit text's content in place of typing it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reaches the search screen through the dashboard's search menu item rather than starting it
     * directly, so the dashboard's intent is exercised too.
     */
    private static SearchByStoreOrProduct searchScreen() {
        MainDashboardActivity d = start(MainDashboardActivity.class, null);
        shadowOf(d).clickMenuItem(R.id.action_search);
        return start(SearchByStoreOrProduct.class, nextStarted(d));
    }

    /**
     * Fills the dashboard's search box and starts the screen that its search button fired.
     */
    private static SearchProductListActivity dashboardSearch(String text) {
        MainDashboardActivity d = start(MainDashboardActivity.class, null);
        type(d, R.id.edtSearch, text);
        d.findViewById(R.id.btnSearch).performClick();
        return start(SearchProductListActivity.class, nextStarted(d));
    }

    /**
     * Searches inside store 1 and checks which activity the intent targets before starting it, so
     * a wrong target fails here rather than later.
     */
    private static SearchProductListingFromStoreActivity storeSearch(String text) {
        MainCategoriesByStoreActivity c = start(MainCategoriesByStoreActivity.class, new Intent().putExtra("storeId", "1"));
        type(c, R.id.edtSearch, text);
        c.findViewById(R.id.btnSearch).performClick();
        Intent search = nextStarted(c);
        assertStarted(SearchProductListingFromStoreActivity.class, search);
        return start(SearchProductListingFromStoreActivity.class, search);
    }

    @Test
    public void storeProfileShowsStoreAndOffersAndStartsIntents() {
        Activty_StoreInfoNew a = profile(new Intent().putExtra("storeId", "1"), "Matunga Wine Centre");
        RecyclerView offers = a.findViewById(R.id.recycler);
        // Waits for both of store 1's offers before reading the screen text.
        waitUntil(() -> offers.getChildCount() == 2);
        String text = screenText(a);
        assertTrue(text, text.contains("Shop 4, King's Circle") && text.contains("Nashik Valley Red\n750"));
        // Store 1 has an offer banner; store 4 in a later test has none.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgOfferImage).getVisibility());

        offers.getChildAt(0).performClick();
        Intent product = nextStarted(a);
        // Tapping an offer opens that product, passing both ProductId and StoreId as strings.
        assertStarted(ProductActivity.class, product);
        assertEquals("1001", product.getStringExtra("ProductId"));
        assertEquals("1", product.getStringExtra("StoreId"));

        a.findViewById(R.id.txtCall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this only waits once before the dial intent is read.
        waitUntil(() -> true);
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9820011111", call.getDataString());

        a.findViewById(R.id.txtDirection).performClick();
        // The map intent carries the store's coordinates twice, once as the point and once as a
        // labelled query, with zoom 16.
        assertEquals("geo:19.0270,72.8570?q=19.0270,72.8570(Matunga Wine Centre)&z=16", nextStarted(a).getDataString());

        a.findViewById(R.id.txtShare).performClick();
        // Share starts a chooser, so the actual ACTION_SEND intent sits inside its EXTRA_INTENT.
        Intent share = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Store Name: Matunga Wine Centre\nStore Type: Wine Shops\nMobile No: 9820011111"));
        // A stream extra on the send intent means an image is attached alongside the text.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.txtMessage).performClick();
        Intent sms = nextStarted(a);
        // The SMS intent uses the messaging MIME type with the number in the "address" extra
        // instead of an sms: URI.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9820011111", sms.getStringExtra("address"));

        Intent explore = explore(a);
        assertStarted(MainCategoriesByStoreActivity.class, explore);
        assertEquals("1", explore.getStringExtra("storeId"));
        assertEquals("Matunga Wine Centre", explore.getStringExtra("storename"));
        // For store 1, Explore opens the category screen with parentCategoryId 10 as an int extra.
        assertEquals(10, explore.getIntExtra("parentCategoryId", 0));
    }

    @Test
    public void offersThatFailToLoadShowNoneRatherThanTheLastStoresOffers() {
        Activty_StoreInfoNew wine = profile(new Intent().putExtra("storeId", "1"), "Matunga Wine Centre");
        waitUntil(() -> ((RecyclerView) wine.findViewById(R.id.recycler)).getChildCount() == 2);
        ShopServer.stop();
        // The server is already stopped, so store 4's offers fail to load; the adapter must still
        // be set and hold 0 items, not store 1's two.
        RecyclerView offers = start(Activty_StoreInfoNew.class, new Intent().putExtra("storeId", "4")).findViewById(R.id.recycler);
        waitUntil(() -> offers.getAdapter() != null);
        assertEquals(0, offers.getAdapter().getItemCount());
    }

    @Test
    public void searchByStoreNameOrProductName() {
        SearchByStoreOrProduct s = searchScreen();
        // Upper-case "WINE" still finds "Matunga Wine Centre", so the store match is expected to
        // ignore case.
        type(s, R.id.edtStoreName, "WINE");
        s.findViewById(R.id.btnSearch).performClick();
        RecyclerView stores = s.findViewById(R.id.recyclerStore);
        waitUntil(() -> stores.getChildCount() == 1);
        assertTrue(screenText(s).contains("Matunga Wine Centre"));
        stores.getChildAt(0).performClick();
        Intent store = nextStarted(s);
        assertStarted(Activty_StoreInfoNew.class, store);
        assertEquals("1", store.getStringExtra("storeId"));

        // The store field is cleared first, because filling both fields is refused, as
        // searchRulesBothOrNeitherFieldAndNoMatch shows.
        type(s, R.id.edtStoreName, "");
        type(s, R.id.edtProductName, "scotch");
        s.findViewById(R.id.btnSearch).performClick();
        SearchProductListingNewActivity p = start(SearchProductListingNewActivity.class, nextStarted(s));
        GridView grid = p.findViewById(R.id.gvProducts);
        waitUntil(() -> grid.getChildCount() == 2);
        // The first product shows a price and a second, higher figure; the second shows one price.
        assertTrue(screenText(p).contains("Highland Glen Scotch\n₹ 2450\n₹ 2600\nHighland Glen Scotch\n₹ 2499"));
        // The second result is the same product at store 2, so the tap carries ProductId 1017 with
        // StoreId 2.
        grid.getChildAt(1).performClick();
        Intent product = nextStarted(p);
        assertStarted(ProductActivity.class, product);
        assertEquals("1017", product.getStringExtra("ProductId"));
        assertEquals("2", product.getStringExtra("StoreId"));
    }

    @Test
    public void dashboardSearchListsStoresThatSellTheProductWithPrices() {
        SearchProductListActivity a = dashboardSearch("highland glen");
        ViewGroup list = a.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() == 2);
        String text = screenText(a);
        // Each row reads store name, type, address, then "Buy at" with that store's price.
        assertTrue(text, text.contains("Matunga Wine Centre\nWine Shops\nShop 4, King's Circle\nBuy at ₹ 2450"));
        assertTrue(text, text.contains("Dadar Liquor House\nWine Shops\n88, Ranade Road\nBuy at ₹ 2499"));
        list.getChildAt(1).performClick();
        Intent product = nextStarted(a);
        assertStarted(ProductActivity.class, product);
        assertEquals("1017", product.getStringExtra("ProductId"));
        assertEquals("2", product.getStringExtra("StoreId"));
    }

    @Test
    public void dashboardSearchCallsTheServerOffTheMainThreadAndToastsWhenTheCallFails() throws Exception {
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        // The HTTP stack asks the default ProxySelector for every connection it opens, so this
        // wrapper records on which thread each request starts, then defers to the saved selector.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                direct.connectFailed(uri, address, e);
            }
        });
        try {
            SearchProductListActivity a = start(SearchProductListActivity.class,
                    new Intent().putExtra("StoreName", "highland glen").putExtra("StoreTypeId", "3"));
            waitUntil(() -> ((ViewGroup) a.findViewById(R.id.recycler)).getChildCount() == 2);
            // At least one request must have run off the main looper and none on it; the list of
            // flags is the failure message.
            assertTrue(onMainThread.toString(), onMainThread.contains(false) && !onMainThread.contains(true));
        } finally {
            // The saved selector goes back in finally so later tests connect through the default
            // again.
            ProxySelector.setDefault(direct);
        }

        ShopServer.stop();
        start(SearchProductListActivity.class, new Intent().putExtra("StoreName", "highland glen").putExtra("StoreTypeId", "3"));
        waitUntil(() -> "Stores not available".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed call the loading dialog must be dismissed, not left covering the
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchProductsInsideOneStore() {
        SearchProductListingFromStoreActivity a = storeSearch("lager");
        GridView grid = a.findViewById(R.id.gvProducts);
        // Store 1 has six products matching "lager".
        waitUntil(() -> grid.getChildCount() == 6);
        assertTrue(screenText(a).contains("Coastal Lager\n₹ 160\n₹ 170\nSunrise Lager\n₹ 150"));
        grid.getChildAt(1).performClick();
        Intent product = nextStarted(a);
        assertStarted(ProductActivity.class, product);
        assertEquals("1009", product.getStringExtra("ProductId"));
        // The in-store search also passes the product's CategoryId, which the other searches do
        // not.
        assertEquals("21", product.getStringExtra("CategoryId"));
        assertEquals("1", product.getStringExtra("StoreId"));

        ShopServer.stop();
        SearchProductListingFromStoreActivity failed = start(SearchProductListingFromStoreActivity.class,
                new Intent().putExtra("searchProductName", "lager").putExtra("storeId", "1"));
        waitUntil(() -> "Product not available".equals(ShadowToast.getTextOfLatestToast()));
        // When the failed search toasts, the loading layout is hidden rather than left spinning.
        assertEquals(View.GONE, failed.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void mallStoresByCategoryOpenTheStoreProfile() {
        MallsStoreActivity a = start(MallsStoreActivity.class, new Intent().putExtra("mallId", "1"));
        waitForText(a, "Electronics");
        // A category's stores are not on screen until its row is tapped.
        assertFalse(screenText(a).contains("STYLE POINT"));
        View fashion = ((RecyclerView) a.findViewById(R.id.recycler)).getChildAt(0);
        fashion.findViewById(R.id.txtOption).performClick();
        GridView stores = fashion.findViewById(R.id.gridSubCat);
        waitUntil(() -> stores.getChildCount() == 2);
        // The expanded row lists its stores in upper case under the category name, ahead of the
        // next category.
        assertTrue(screenText(a).contains("Fashion\nSTYLE POINT\nDENIM TOWN\nElectronics"));
        stores.getChildAt(0).findViewById(R.id.row).performClick();
        // The profile shows the store's name in mixed case, unlike the upper-case grid.
        profile(nextStarted(a), "Style Point");
    }

    @Test
    public void aMallCategoryWithoutStoresKeepsNoOtherCategorysStoresWhenScrolledTo() {
        // i runs 0 to 20, so 21 categories are added: 20 that share store "6" and a last one,
        // "Coming Soon", with no stores.
        for (int i = 0; i <= 20; i++) {
            ShopData.BrandCategory c = new ShopData.BrandCategory();
            c.CategoryName = i < 20 ? "Category " + i : "Coming Soon";
            c.StoreIds = i < 20 ? Arrays.asList("6") : new ArrayList<>();
            ShopServer.data().mall("1").BrandCategories.add(c);
        }
        MallsStoreActivity a = start(MallsStoreActivity.class, new Intent().putExtra("mallId", "1"));
        RecyclerView rows = a.findViewById(R.id.recycler);
        waitUntil(() -> rows.getChildCount() > 0);
        // Scrolls one row height at a time, at most 30 times, until the last category is on
        // screen, so its row is recycled from one that had stores.
        for (int i = 0; i < 30 && !screenText(a).contains("Coming Soon"); i++) {
            rows.scrollBy(0, rows.getChildAt(0).getHeight());
        }
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Coming Soon", text(last, R.id.txtOption));
        // The recycled row of the store-less category must have no grid adapter, not the stores of
        // the row it was recycled from.
        assertNull(((GridView) last.findViewById(R.id.gridSubCat)).getAdapter());
    }

    @Test
    public void profileBranchesGroceryExploreNoBannerShortMobile() {
        Activty_StoreInfoNew grocery = profile(new Intent().putExtra("storeId", "4"), "Kamath Grocery Stores");
        waitUntil(() -> ((RecyclerView) grocery.findViewById(R.id.recycler)).getChildCount() == 2);
        assertEquals(View.GONE, grocery.findViewById(R.id.imgOfferImage).getVisibility());
        Intent explore = explore(grocery);
        // A grocery store's Explore skips the category screen and opens its first category's
        // products directly, passing categoryId as a string rather than store 1's int
        // parentCategoryId.
        assertStarted(SubProductsActivity.class, explore);
        assertEquals("4", explore.getStringExtra("storeId"));
        assertEquals("70", explore.getStringExtra("categoryId"));
        assertEquals("Staples", explore.getStringExtra("CategoryName"));
        SubProductsActivity products = start(SubProductsActivity.class, explore);
        GridView grid = products.findViewById(R.id.gvProducts);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // The products are expected in this order.
        assertEquals(Arrays.asList("Basmati Rice", "Toor Dal", "Sunflower Oil"), names(grid));
        assertEquals("Staples", ((Toolbar) products.findViewById(R.id.toolbar)).getTitle().toString());

        Activty_StoreInfoNew shortMobile = profile(new Intent().putExtra("storeId", "3"), "Sion Spirits");
        shortMobile.findViewById(R.id.txtMessage).performClick();
        // Store 3's number is too short to use, so messaging starts nothing and toasts instead.
        assertNull(nextStarted(shortMobile));
        assertEquals("Mobile no is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchRulesBothOrNeitherFieldAndNoMatch() {
        SearchByStoreOrProduct s = searchScreen();
        type(s, R.id.edtStoreName, "wine");
        type(s, R.id.edtProductName, "scotch");
        s.findViewById(R.id.btnSearch).performClick();
        // Filling both fields is refused with the same toast as filling neither.
        assertEquals("Enter either product name or store name", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edtStoreName, "");
        type(s, R.id.edtProductName, "");
        // Clearing the toast record makes the next assertion prove that a new toast was shown, not
        // the previous one.
        ShadowToast.reset();
        s.findViewById(R.id.btnSearch).performClick();
        assertEquals("Enter either product name or store name", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(s));

        type(s, R.id.edtStoreName, "nowhere");
        s.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> "Stores not available".equals(ShadowToast.getTextOfLatestToast()));
        // A store search with no match toasts and keeps the store results hidden.
        assertEquals(View.GONE, s.findViewById(R.id.lytStore).getVisibility());

        ShadowToast.reset();
        dashboardSearch("nowhere");
        waitUntil(() -> "Stores not available".equals(ShadowToast.getTextOfLatestToast()));

        SearchProductListingFromStoreActivity inStore = storeSearch("paneer");
        waitUntil(() -> "Product not available".equals(ShadowToast.getTextOfLatestToast()));
        // A failed in-store product search shows the no-product layout as well as the toast.
        assertEquals(View.VISIBLE, inStore.findViewById(R.id.noProductLayout).getVisibility());
    }
}

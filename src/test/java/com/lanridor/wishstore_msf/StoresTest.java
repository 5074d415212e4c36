/*
 * Robolectric tests for the store screens: the map-and-list screen for one store type, the
 * favourites screen, the stores map and the store-type grid, all fed from ShopServer's data. Each
 * test starts an activity, gets the GoogleMap from its map fragment and the RecyclerView from its
 * list fragment, then polls with waitUntil until the asynchronous loads land. Only then does it
 * check markers, rows, bottom-sheet dialogs, toasts and started intents. Changes are checked both
 * on screen and in ShopServer.data(), and outgoing requests through ShopServer.calls and lastCall.
 * The helpers at the end turn markers and rows into bracketed name lists, so a whole result
 * compares as one string.
 */
package com.lanridor.wishstore_msf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.CartProductsActivity;
import com.lanridor.wishstore_msf.activities.FavouriteStoreActivity;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.activities.StoreCategoriesActivity;
import com.lanridor.wishstore_msf.activities.StoresMapActivity;
import com.lanridor.wishstore_msf.activities.StoresMapListActivity;
import com.lanridor.wishstore_msf.fragments.FavouriteMapFragment;
import com.lanridor.wishstore_msf.fragments.FavouriteStoreFragment;
import com.lanridor.wishstore_msf.fragments.MapsFragment;
import com.lanridor.wishstore_msf.fragments.StoreFragment;
import com.lanridor.wishstore_msf.webcalls.WishListServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs every test on a 1000dp-high screen. RecyclerView and GridView only create child views for
 * rows that fit, so the getChildCount and rowNames checks depend on this height.
 */
@Config(qualifiers = "h1000dp")
public class StoresTest extends AppTestBase {

    /**
     * Marker titles and row names for store type "3", in display order and formatted as
     * List.toString writes them, so titles() and rowNames() results compare with it directly.
     */
    private static final String WINE = "[Matunga Wine Centre, Dadar Liquor House, Sion Spirits]";

    @Test
    public void storesOfATypeShowOnTheMapAndInTheList() {
        StoresMapListActivity a = start(StoresMapListActivity.class, new Intent().putExtra("StoreTypeId", "3"));
        GoogleMap map = map(fragment(a, MapsFragment.class));
        // Markers arrive asynchronously after the map is ready, so the test polls until all three
        // titles are present.
        waitUntil(() -> titles(map).equals(WINE));
        for (Marker m : map.getMarkers()) {
            // Robolectric shadow bitmaps record how they were built; the description shows the
            // marker drawable was tinted through a PorterDuffColorFilter.
            String icon = shadowOf(m.getIcon().getBitmap()).getDescription();
            assertTrue(icon, icon.contains("drawable/marker with PorterDuffColorFilter"));
        }
        // The third marker, Sion Spirits, must sit at its store's latitude, 19.0390, within 1e-9.
        assertEquals(19.0390, map.getMarkers().get(2).getPosition().latitude, 1e-9);
        RecyclerView list = recycler(fragment(a, StoreFragment.class));
        waitUntil(() -> rowNames(list).equals(WINE));
    }

    @Test
    public void markerSheetShowsTheStoreAndExploreAndInfoWindowOpenItsProfile() {
        StoresMapListActivity a = wineShops();
        GoogleMap map = map(fragment(a, MapsFragment.class));
        // Marker 1 is Dadar Liquor House, the second name in WINE. Clicking it opens a
        // bottom-sheet dialog, which getLatestDialog returns.
        map.clickMarker(map.getMarkers().get(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Dadar Liquor House", text(sheet, R.id.txtShopName));
        assertEquals("88, Ranade Road", text(sheet, R.id.txtAddress));
        assertEquals("Wine Shops", text(sheet, R.id.txtStoreType));
        assertEquals("9820022222", text(sheet, R.id.txt_mob1));
        assertNotNull(((ImageView) sheet.findViewById(R.id.storeImage)).getDrawable());
        // No one is logged in here, so the heart shows the plain ic_fvrt drawable.
        assertEquals(R.drawable.ic_fvrt, resId(sheet.findViewById(R.id.imgFav)));
        sheet.findViewById(R.id.btnExploreNew).performClick();
        // Taking the started intent here leaves the info-window check below to see only its own
        // intent.
        Intent explore = nextStarted(a);
        assertStarted(Activty_StoreInfoNew.class, explore);
        // Explore sends the store id "2" with the store type name as StoreName. The info window
        // below sends the shop's own name under the same key.
        assertEquals("2", explore.getStringExtra("storeId"));
        assertEquals("Wine Shops", explore.getStringExtra("StoreName"));
        map.clickInfoWindow(map.getMarkers().get(2));
        Intent info = nextStarted(a);
        assertStarted(Activty_StoreInfoNew.class, info);
        assertEquals("3", info.getStringExtra("storeId"));
        assertEquals("Sion Spirits", info.getStringExtra("StoreName"));
    }

    @Test
    public void favouriteAndRemoveFromTheSheetAndTheListRow() {
        // Logs in as customer 1. In the favouriteStore lookups below the customer id comes first
        // and the store id second; row 1 and marker 1 are store 2.
        loginAs(1, "Ravi", "9876543210");
        StoresMapListActivity a = wineShops();
        GoogleMap map = map(fragment(a, MapsFragment.class));
        RecyclerView list = recycler(fragment(a, StoreFragment.class));
        map.clickMarker(map.getMarkers().get(0));
        ImageView heart = ShadowDialog.getLatestDialog().findViewById(R.id.imgFav);
        heart.performClick();
        // The sheet's heart turns red at once, while the toast and the server record need the call
        // to finish.
        assertEquals(R.drawable.ic_fvrt_red, resId(heart));
        waitUntil(() -> "Added in Favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShopServer.data().favouriteStore("1", "1"));
        // Favouriting from the map sheet also repaints the heart on the matching list row, so both
        // fragments show the same favourite state.
        assertEquals(R.drawable.ic_fvrt_red, resId(rowHeart(list, 0)));

        // The reverse direction: the list row's heart is used, and a sheet opened afterwards must
        // reflect the row's state.
        rowHeart(list, 0).performClick();
        waitUntil(() -> "Remove from Favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShopServer.data().favouriteStore("1", "1"));
        assertEquals(R.drawable.ic_fvrt, resId(rowHeart(list, 0)));

        rowHeart(list, 1).performClick();
        waitUntil(() -> "Added in Favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShopServer.data().favouriteStore("1", "2"));
        map.clickMarker(map.getMarkers().get(1));
        ImageView heart2 = ShadowDialog.getLatestDialog().findViewById(R.id.imgFav);
        assertEquals(R.drawable.ic_fvrt_red, resId(heart2));
        heart2.performClick();
        waitUntil(() -> "Remove from Favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShopServer.data().favouriteStore("1", "2"));
        assertEquals(R.drawable.ic_fvrt, resId(rowHeart(list, 1)));
    }

    @Test
    public void favouriteStoresListAndMapBothDropARemovedStore() {
        loginAs(1, "Ravi", "9876543210");
        // Here the store id comes first and the customer id second, the reverse of favouriteStore.
        // Stores 2, 6 and 7 become customer 1's favourites before the screen opens.
        WishListServices.addStoreToFavourite("2", "1");
        WishListServices.addStoreToFavourite("6", "1");
        WishListServices.addStoreToFavourite("7", "1");
        FavouriteStoreActivity a = start(FavouriteStoreActivity.class, null);
        GoogleMap map = map(fragment(a, FavouriteMapFragment.class));
        RecyclerView list = recycler(fragment(a, FavouriteStoreFragment.class));
        // noOrdersLayout is the favourites list's empty-state view. It is captured once and
        // checked after each removal.
        View empty = fragment(a, FavouriteStoreFragment.class).getView().findViewById(R.id.noOrdersLayout);
        // Map and list must both show all three favourites before removals begin: Dadar Liquor
        // House (2), Style Point (6), Gadget Hub (7).
        waitUntil(() -> titles(map).equals("[Dadar Liquor House, Style Point, Gadget Hub]") && list.getChildCount() == 3);

        // Removing a favourite from a list row removes the store from both list and map, not just
        // its heart icon.
        rowHeart(list, 0).performClick();
        waitUntil(() -> titles(map).equals("[Style Point, Gadget Hub]") && rowNames(list).equals("[Style Point, Gadget Hub]"));
        assertNull(ShopServer.data().favouriteStore("1", "2"));
        assertEquals(View.GONE, empty.getVisibility());

        // Marker 1 is now Gadget Hub, store 7, because the first removal shifted the markers down
        // by one.
        map.clickMarker(map.getMarkers().get(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.imgFav).performClick();
        waitUntil(() -> titles(map).equals("[Style Point]") && rowNames(list).equals("[Style Point]"));
        assertNull(ShopServer.data().favouriteStore("1", "7"));

        // Removing the last favourite hides the list and shows the empty-state layout.
        rowHeart(list, 0).performClick();
        waitUntil(() -> empty.isShown());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchBoxFindsStoresByNameOnBothTabs() {
        StoresMapListActivity a = wineShops();
        GoogleMap map = map(fragment(a, MapsFragment.class));
        RecyclerView list = recycler(fragment(a, StoreFragment.class));
        AutoCompleteTextView search = a.findViewById(R.id.edtSearch);
        assertEquals(3, search.getAdapter().getCount());
        // The autocomplete adapter holds the three loaded names, but not in marker order: item 0
        // is Dadar Liquor House, while the first marker is Matunga Wine Centre.
        assertEquals("Dadar Liquor House", search.getAdapter().getItem(0));
        // Lower-case "sion" still finds Sion Spirits, so the name match ignores case.
        search.setText("sion");
        a.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> map.getMarkers().size() == 1 && rowNames(list).equals("[Sion Spirits]"));
        assertEquals(19.0390, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void pickingAnAreaReloadsTheStoresAndCentresTheMapOnTheFirst() {
        // The permission and a simulated GPS fix are set before the activity starts, so the map
        // first centres on the phone at latitude 18.9.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(18.9);
        phone.setLongitude(72.8);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(phone);
        StoresMapListActivity a = wineShops();
        GoogleMap map = map(fragment(a, MapsFragment.class));
        RecyclerView list = recycler(fragment(a, StoreFragment.class));
        assertEquals(18.9, map.getCameraPosition().target.latitude, 1e-9);
        pickArea(a, 1);
        assertEquals("Matunga", ((TextView) a.findViewById(R.id.txt_Header)).getText().toString());
        waitUntil(() -> titles(map).equals("[Matunga Wine Centre]") && rowNames(list).equals("[Matunga Wine Centre]"));
        // After the reload the camera moves from the phone's 18.9 to the first store of the new
        // result, Matunga Wine Centre at 19.0270.
        assertEquals(19.0270, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void storesMapFiltersByTypeInThePickedAreaAndSearchesByName() {
        loginAs(1, "Ravi", "9876543210");
        StoresMapActivity a = start(StoresMapActivity.class, new Intent().putExtra("StoreTypeId", "3"));
        // This activity holds the SupportMapFragment directly under R.id.map, so map() uses it
        // without the child-fragment lookup.
        GoogleMap map = map(a.getSupportFragmentManager().findFragmentById(R.id.map));
        waitUntil(() -> titles(map).equals(WINE));
        // No location permission is granted in this test, and the camera sits on Matunga Wine
        // Centre at 19.0270.
        assertEquals(19.0270, map.getCameraPosition().target.latitude, 1e-9);
        pickArea(a, 1);
        waitUntil(() -> titles(map).equals("[Matunga Wine Centre]"));
        shadowOf(a).clickMenuItem(R.id.action_filter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.grdLyt).getVisibility());
        GridView grid = a.findViewById(R.id.gv_storetype);
        waitUntil(() -> grid.getChildCount() == 4);
        // Selecting the first badge and applying replaces the type "3" filter. The request must
        // carry both the chosen type "1" and the area picked earlier.
        grid.getChildAt(0).findViewById(R.id.tv).performClick();
        a.findViewById(R.id.btnApply).performClick();
        waitUntil(() -> titles(map).equals("[Kamath Grocery Stores]"));
        // lastCall gives the most recent recorded request with that service name; its params map
        // holds the request fields.
        assertEquals("1", ShopServer.lastCall("GetStoreByStoreTypesNews").params.get("StoreTypes"));
        assertEquals("Matunga", ShopServer.lastCall("GetStoreByStoreTypesNews").params.get("Area"));

        shadowOf(a).clickMenuItem(R.id.action_search);
        ((TextView) a.findViewById(R.id.edtSearch)).setText("Dadar");
        a.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> map.getMarkers().size() == 1);
        assertEquals(19.0178, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Both the single search hit's marker and the camera are at 19.0178, so the camera follows
        // the search result.
        assertEquals(19.0178, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void storesMapSheetHeartAddsThenRemovesAndAMarkerTappedWhileAnAreaLoadsShowsItsStore() throws Exception {
        loginAs(1, "Ravi", "9876543210");
        StoresMapActivity a = start(StoresMapActivity.class, new Intent().putExtra("StoreTypeId", "3"));
        GoogleMap map = map(a.getSupportFragmentManager().findFragmentById(R.id.map));
        waitUntil(() -> titles(map).equals(WINE));
        map.clickMarker(map.getMarkers().get(0));
        ImageView heart = ShadowDialog.getLatestDialog().findViewById(R.id.imgFav);
        heart.performClick();
        waitUntil(() -> "Added in Favourite".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same heart view removes the favourite again and puts the icon back
        // to ic_fvrt.
        heart.performClick();
        waitUntil(() -> "Remove from Favourite".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShopServer.data().favouriteStore("1", "1"));
        assertEquals(R.drawable.ic_fvrt, resId(heart));

        pickArea(a, 1);
        // Waits up to 1500 × 10 ms, about 15 s, until the area reload's request is recorded. The
        // main looper is not idled, so the first load's three markers are still on the map.
        for (int i = 0; i < 1500 && ShopServer.calls("GetStoreByStoreTypesNews").size() < 2; i++) Thread.sleep(10);
        // Marker 1 still belongs to the first load. Tapping it mid-reload must show Dadar Liquor
        // House, not a store from the pending area result.
        map.clickMarker(map.getMarkers().get(1));
        assertEquals("Dadar Liquor House", text(ShadowDialog.getLatestDialog(), R.id.txtShopName));
        waitUntil(() -> titles(map).equals("[Matunga Wine Centre]"));
    }

    @Test
    public void storeTypeBadgesKeepTheirOwnColourAndSelectionWhenTheGridScrolls() {
        // Adds twelve store types, ids 5 to 16, so the grid holds sixteen badges and must scroll.
        // Each colour comes from its id; for example, id 12 gives "#000012".
        for (int i = 5; i <= 16; i++) {
            ShopData.StoreType t = new ShopData.StoreType();
            t.StoreTypeId = String.valueOf(i);
            t.StoreTypes = "Type " + i;
            t.StoreTypeColor = String.format("#0000%02d", i);
            ShopServer.data().storeTypes.add(t);
        }
        StoresMapActivity a = start(StoresMapActivity.class, new Intent().putExtra("StoreTypeId", "3"));
        shadowOf(a).clickMenuItem(R.id.action_filter);
        GridView grid = a.findViewById(R.id.gv_storetype);
        // getChildCount counts only attached badges, so this waits until at least eight are laid
        // out.
        waitUntil(() -> grid.getChildCount() >= 8);
        View grocery = grid.getChildAt(0).findViewById(R.id.tv), fashion = grid.getChildAt(1).findViewById(R.id.tv);
        // A badge's outline uses its type's colour; for the grocery badge that is #4CAF50.
        assertEquals(Color.parseColor("#4CAF50"), stroke(grocery));
        grocery.performClick();
        fashion.performClick();
        // Tapping fashion after grocery leaves grocery filled, so several types can be selected at
        // once.
        assertEquals(Color.parseColor("#4CAF50"), fill(grocery));
        // Scrolling down one grid height pushes the selected badges at positions 0 and 1 off
        // screen. Every visible badge must then have a white fill, so a recycled view must not
        // keep grocery's or fashion's fill.
        grid.scrollListBy(grid.getHeight());
        waitUntil(() -> grid.getFirstVisiblePosition() > 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(Color.WHITE, fill(grid.getChildAt(i).findViewById(R.id.tv)));
        }
    }

    @Test
    public void storesMapFavouritesAndCartMenus() {
        loginAs(1, "Ravi", "9876543210");
        // Store 5 becomes customer 1's only favourite.
        WishListServices.addStoreToFavourite("5", "1");
        StoresMapActivity a = start(StoresMapActivity.class, new Intent().putExtra("StoreTypeId", "3"));
        GoogleMap map = map(a.getSupportFragmentManager().findFragmentById(R.id.map));
        waitUntil(() -> map.getMarkers().size() == 3);
        shadowOf(a).clickMenuItem(R.id.action_fvrt);
        // The favourites menu replaces the three wine markers with the customer's favourite
        // stores, here only Dadar Daily Needs.
        waitUntil(() -> titles(map).equals("[Dadar Daily Needs]"));
        shadowOf(a).clickMenuItem(R.id.action_cart);
        assertStarted(CartProductsActivity.class, nextStarted(a));
    }

    @Test
    public void storeTypesGridOpensTheStoresOfTheTappedType() {
        StoreCategoriesActivity a = start(StoreCategoriesActivity.class, null);
        RecyclerView grid = a.findViewById(R.id.categories_recycler_view);
        waitUntil(() -> grid.getChildCount() == 4);
        // Child 2 is Wine Shops; tapping its image opens the map-and-list screen with StoreTypeId
        // "3".
        assertEquals("Wine Shops", text(grid.getChildAt(2), R.id.txtCategoryName));
        grid.getChildAt(2).findViewById(R.id.imgCategoryImage).performClick();
        Intent next = nextStarted(a);
        assertStarted(StoresMapListActivity.class, next);
        assertEquals("3", next.getStringExtra("StoreTypeId"));
    }

    @Test
    public void guestFavouriteOpensLoginWhileALoggedInCustomerSeesHisFavourites() {
        WishListServices.addStoreToFavourite("1", "1");
        // Store 1 is a favourite of customer 1, but no one is logged in. Clearing the recorded
        // calls lets the last guest check see only the taps below.
        ShopServer.clearCalls();
        StoresMapListActivity guest = wineShops();
        GoogleMap map = map(fragment(guest, MapsFragment.class));
        RecyclerView list = recycler(fragment(guest, StoreFragment.class));
        // As a guest, the row heart stays plain even though store 1 is a favourite of customer 1.
        assertEquals(R.drawable.ic_fvrt, resId(rowHeart(list, 0)));
        map.clickMarker(map.getMarkers().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.imgFav).performClick();
        assertStarted(LoginActivity.class, nextStarted(guest));
        // A guest's heart tap on the sheet opens LoginActivity and finishes the store screen.
        assertTrue(guest.isFinishing());
        rowHeart(list, 1).performClick();
        assertStarted(LoginActivity.class, nextStarted(guest));
        assertTrue(ShopServer.calls("AddUpdateFavouriteStores").isEmpty());

        loginAs(1, "Ravi", "9876543210");
        // A fresh screen after login shows store 1 (row 0) red and store 2 (row 1) plain.
        RecyclerView list2 = recycler(fragment(wineShops(), StoreFragment.class));
        assertEquals(R.drawable.ic_fvrt_red, resId(rowHeart(list2, 0)));
        assertEquals(R.drawable.ic_fvrt, resId(rowHeart(list2, 1)));
    }

    @Test
    public void emptyResultsToast() {
        StoresMapListActivity a = wineShops();
        GoogleMap map = map(fragment(a, MapsFragment.class));
        a.findViewById(R.id.btnSearch).performClick();
        // An empty search box gives this toast; no search is run.
        assertEquals("Please enter Store Name", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.txt_Header).performClick();
        // Tapping the header starts the area picker for a result. The test feeds back "Wadala"
        // itself as the picker's answer.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("area", "Wadala"));
        // Wadala has no stores, so the map is emptied; the count of three toasts includes the
        // earlier empty-search toast.
        waitUntil(() -> map.getMarkers().isEmpty() && ShadowToast.shownToastCount() == 3);
        assertEquals("Stores not available", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.edtSearch)).setText("Nowhere");
        a.findViewById(R.id.btnSearch).performClick();
        // A search for a name with no match gives the fourth toast, with the same message.
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Stores not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheStoreScreensWhileTheirCallsRunCrashesNothing() throws Exception {
        loginAs(1, "Ravi", "9876543210");
        WishListServices.addStoreToFavourite("2", "1");
        Intent wine = new Intent(RuntimeEnvironment.getApplication(), StoresMapListActivity.class).putExtra("StoreTypeId", "3");
        Intent favourites = new Intent(RuntimeEnvironment.getApplication(), FavouriteStoreActivity.class);
        // Both screens are built through ActivityController so the test can run pause, stop and
        // destroy itself.
        ActivityController<StoresMapListActivity> stores = Robolectric.buildActivity(StoresMapListActivity.class, wine).setup();
        ActivityController<FavouriteStoreActivity> favs = Robolectric.buildActivity(FavouriteStoreActivity.class, favourites).setup();
        GoogleMap map = map(fragment(stores.get(), MapsFragment.class));
        GoogleMap favMap = map(fragment(favs.get(), FavouriteMapFragment.class));
        // The favourites map shows only store 2.
        waitUntil(() -> map.getMarkers().size() == 3 && favMap.getMarkers().size() == 1);
        map.clickMarker(map.getMarkers().get(1));
        View storesHeart = ShadowDialog.getLatestDialog().findViewById(R.id.imgFav);
        favMap.clickMarker(favMap.getMarkers().get(0));
        // Both hearts are taken from their sheets before any tap, so the taps below start calls
        // from screens that are about to be destroyed.
        View favsHeart = ShadowDialog.getLatestDialog().findViewById(R.id.imgFav);

        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads would not fail the test on their own. Collecting them
        // lets the final assertion fail on any crash in a late callback, and the finally block
        // restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // LOCK is a private static field, so it is read by reflection, and get(null) needs no
        // instance.
        Field lock = ShopServer.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        try {
            // The stand-in answers no call until the screens are gone.
            synchronized (lock.get(null)) {
                storesHeart.performClick();
                favsHeart.performClick();
                stores.pause().stop().destroy();
                favs.pause().stop().destroy();
                // Fresh instances are set up and torn down at once, so their first loads are also
                // still pending after destruction.
                Robolectric.buildActivity(StoresMapListActivity.class, wine).setup().pause().stop().destroy();
                Robolectric.buildActivity(FavouriteStoreActivity.class, favourites).setup().pause().stop().destroy();
            }
            // settle lets the held calls finish and their callbacks run against the destroyed
            // screens.
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with "[]" puts every collected crash into the failure message.
        assertEquals("[]", crashes.toString());
    }

    /**
     * Opens the type "3" screen and waits for three markers and three rows, so callers can index
     * markers and rows 0 to 2 directly.
     */
    private static StoresMapListActivity wineShops() {
        StoresMapListActivity a = start(StoresMapListActivity.class, new Intent().putExtra("StoreTypeId", "3"));
        GoogleMap map = map(fragment(a, MapsFragment.class));
        RecyclerView list = recycler(fragment(a, StoreFragment.class));
        waitUntil(() -> map.getMarkers().size() == 3 && list.getChildCount() == 3);
        return a;
    }

    /**
     * Returns the first attached fragment of the class, or fails the test with the class's simple
     * name.
     */
    private static Fragment fragment(AppCompatActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Accepts either a SupportMapFragment or a fragment hosting one under R.id.map. getMapAsync
     * answers through a callback, and idling the main looper runs it before out[0] is read; if the
     * callback has not run, null is returned.
     */
    private static GoogleMap map(Fragment host) {
        Fragment f = host instanceof SupportMapFragment ? host : host.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] out = new GoogleMap[1];
        ((SupportMapFragment) f).getMapAsync(m -> out[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private static RecyclerView recycler(Fragment f) {
        return f.getView().findViewById(R.id.recycler);
    }

    /**
     * Marker titles in map order, as "[a, b]".
     */
    private static String titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) out.add(m.getTitle());
        return out.toString();
    }

    /**
     * Names of attached rows only, so scrolled-away rows are missing.
     */
    private static String rowNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.txtShopName));
        return out.toString();
    }

    /**
     * The row index is a child position, which matches the adapter position only while the list is
     * unscrolled.
     */
    private static ImageView rowHeart(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.imgFav);
    }

    private static String text(Dialog sheet, int id) {
        // A dialog's views live in its window's decor view, so the search starts there.
        return text(sheet.getWindow().getDecorView(), id);
    }

    /**
     * Reads the fill colour of a GradientDrawable background; any other background type throws
     * ClassCastException.
     */
    private static int fill(View badge) {
        return ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
    }

    private static int stroke(View badge) {
        // The outline colour is read through reflection from the drawable's constant state field
        // mStrokeColors.
        ColorStateList colors = ReflectionHelpers.getField(badge.getBackground().getConstantState(), "mStrokeColors");
        return colors.getDefaultColor();
    }

    private static int resId(View image) {
        // Robolectric's shadow drawable records the resource it was loaded from, so the icon can
        // be compared with R.drawable constants.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}

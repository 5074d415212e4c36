/*
 * Walks the dashboard as a guest and as a logged-in customer, opening each screen that the drawer,
 * the toolbar menu and the tiles lead to. Navigation checks go through opens, which asserts the
 * started intent and really starts the target screen. Any exception from that screen is recorded
 * in crashes rather than stopping the walk, so each test ends by asserting the list is still
 * empty. A guest is sent to the login screen by every item that needs an account; after loginAs
 * the same items reach their own screens.
 */
package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.lanridor.wishstore_msf.activities.AddBills;
import com.lanridor.wishstore_msf.activities.AddressListActivity;
import com.lanridor.wishstore_msf.activities.CartProductsActivity;
import com.lanridor.wishstore_msf.activities.FavouriteProductsActivity;
import com.lanridor.wishstore_msf.activities.FavouriteStoreActivity;
import com.lanridor.wishstore_msf.activities.FeedbackActivity;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.activities.MyPointsActivity;
import com.lanridor.wishstore_msf.activities.NotificationListActivity;
import com.lanridor.wishstore_msf.activities.OrderListActivity;
import com.lanridor.wishstore_msf.activities.RewardActivity;
import com.lanridor.wishstore_msf.activities.SearchByStoreOrProduct;
import com.lanridor.wishstore_msf.activities.SearchProductListActivity;
import com.lanridor.wishstore_msf.activities.StoresMapListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start on the dashboard, its search, and every drawer item, menu item and tile to its screen. */
public class DashboardTest extends AppTestBase {

    /**
     * Holds failures from opens as "Screen: exception"; JUnit makes a new instance for each test,
     * so every test starts with the list empty.
     */
    private final List<String> crashes = new ArrayList<>();

    @Test
    public void launcherShowsTheDashboardAsAGuest() throws Exception {
        // The launcher entry must resolve to the dashboard, shown to a guest with the login drawer
        // item visible.
        Activity activity = launcher();
        assertEquals(MainDashboardActivity.class.getName(), activity.getClass().getName());

        assertEquals("WishStore", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.navigation_item_login).isVisible());
        ViewPager pager = activity.findViewById(R.id.landingPager);
        // The banner pager must have moved past its first page with no user action, so the three
        // banners from GetAllBanner are loaded and the pager advances by itself.
        waitUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(ShopServer.lastCall("GetAllBanner"));
        String text = screenText(activity);
        assertTrue(text, text.contains("Offers Hunt") && text.contains("View Past Orders") && text.contains("Steps")
                && text.contains("Apply") && text.contains("Upload Licence"));
        assertTrue(activity.findViewById(R.id.edtSearch).isShown());
    }

    @Test
    public void searchNeedsATextAndOpensTheStoresThatSellIt() {
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        // With an empty box the search only shows a toast and starts nothing.
        dashboard.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter store Name", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(dashboard));

        ((EditText) dashboard.findViewById(R.id.edtSearch)).setText("Rum");
        dashboard.findViewById(R.id.btnSearch).performClick();
        // The typed text travels as StoreName, together with store type "3".
        Intent search = opens(dashboard, SearchProductListActivity.class);
        assertEquals("Rum", search.getStringExtra("StoreName"));
        assertEquals("3", search.getStringExtra("StoreTypeId"));
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void drawerMenuAndTilesOpenTheirScreensAsAGuest() {
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        // Drawer items that need an account; as a guest each one starts the login screen instead.
        int[] needLogin = {R.id.navigation_item_login, R.id.navigation_item_orders, R.id.navigation_item_address,
                R.id.navigation_item_help, R.id.navigation_item_add_bill, R.id.navigation_item_notifications,
                R.id.navigation_item_my_points};
        for (int item : needLogin) {
            drawer(dashboard, item);
            opens(dashboard, LoginActivity.class);
        }
        drawer(dashboard, R.id.navigation_item_cart);
        // The cart opened from the drawer is told it came from the dashboard.
        assertTrue(opens(dashboard, CartProductsActivity.class).getBooleanExtra("dashboard", false));
        drawer(dashboard, R.id.navigation_item_fav);
        opens(dashboard, FavouriteProductsActivity.class);
        drawer(dashboard, R.id.navigation_item_reward);
        opens(dashboard, RewardActivity.class);
        drawer(dashboard, R.id.navigation_item_rateus);
        // Rate us opens the app's store page by URI instead of a screen of the app.
        assertEquals("https://play.google.com/store/apps/details?id=com.lanridor.wishstore_msf", nextStarted(dashboard).getDataString());
        drawer(dashboard, R.id.navigation_item_share);
        // Share starts a chooser, which wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent share = nextStarted(dashboard).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        drawer(dashboard, R.id.navigation_item_contactus);
        assertEquals(Intent.ACTION_DIAL, nextStarted(dashboard).getAction());

        // The toolbar's search and favourite actions and the two tiles are checked the same way;
        // the search and offers screens both receive store type "3".
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        assertEquals("3", opens(dashboard, SearchByStoreOrProduct.class).getStringExtra("StoreTypeId"));
        shadowOf(dashboard).clickMenuItem(R.id.action_fav);
        opens(dashboard, FavouriteStoreActivity.class);

        dashboard.findViewById(R.id.lytOffersHunt).performClick();
        assertEquals("3", opens(dashboard, StoresMapListActivity.class).getStringExtra("StoreTypeId"));
        dashboard.findViewById(R.id.lytViewPastOrders).performClick();
        opens(dashboard, OrderListActivity.class);
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void loginOnlyItemsOpenTheirScreensWhenLoggedIn() {
        // Once the customer is logged in, the login item is hidden and each account item opens its
        // own screen.
        loginAs(1, "Ravi", "9876543210");
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        assertFalse(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_item_login).isVisible());
        drawer(dashboard, R.id.navigation_item_orders);
        opens(dashboard, OrderListActivity.class);
        drawer(dashboard, R.id.navigation_item_address);
        opens(dashboard, AddressListActivity.class);
        drawer(dashboard, R.id.navigation_item_help);
        opens(dashboard, FeedbackActivity.class);
        drawer(dashboard, R.id.navigation_item_add_bill);
        opens(dashboard, AddBills.class);
        drawer(dashboard, R.id.navigation_item_notifications);
        opens(dashboard, NotificationListActivity.class);
        drawer(dashboard, R.id.navigation_item_my_points);
        opens(dashboard, MyPointsActivity.class);
        assertEquals("[]", crashes.toString());
    }

    /**
     * Checks that the dashboard started the screen, starts it with that intent and lets its worker threads
     * finish; a crash is noted in crashes, so that one walk names every screen that fails to open.
     */
    private Intent opens(Activity from, Class<? extends Activity> screen) {
        Intent intent = nextStarted(from);
        assertStarted(screen, intent);
        try {
            start(screen, intent);
            // Java names an unnamed thread "Thread-" followed by a number, so this waits until no
            // thread started that way by the screen is still alive.
            waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+")));
            waitUntil(() -> true);
        } catch (RuntimeException e) {
            crashes.add(screen.getSimpleName() + ": " + e);
        }
        while (nextStarted(from) != null) {
            // what the opened screen itself started (permission requests) is not the dashboard's
        }
        // The dashboard's own intent is returned so callers can check its extras.
        return intent;
    }
}

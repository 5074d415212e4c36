/*
 * Tests the points, rewards, bill, events, festival and offers-hunt screens in Robolectric against
 * ShopServer, checking what each screen shows and what it sends to the server. Each test logs in
 * through the inherited helpers if it needs to, starts a screen, and waits for server data before
 * reading views, because the lists fill only after the server replies. An activity started by
 * another screen is launched from the intent that screen fired, since Robolectric does not start
 * it by itself. Some tests edit ShopServer.data() or stop the server before a screen loads, to
 * reach the empty and failure branches.
 */
package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanridor.wishstore_msf.activities.AddBills;
import com.lanridor.wishstore_msf.activities.MatungaDetailsActivity;
import com.lanridor.wishstore_msf.activities.MatungaFestivalEventsActivity;
import com.lanridor.wishstore_msf.activities.MyPointsActivity;
import com.lanridor.wishstore_msf.activities.NotificationListActivity;
import com.lanridor.wishstore_msf.activities.OfferHuntCategoryActivity;
import com.lanridor.wishstore_msf.activities.OffersHuntActivity;
import com.lanridor.wishstore_msf.activities.OneMaatunguaActivity;
import com.lanridor.wishstore_msf.activities.RewardActivity;

import com.lanridor.wishstore_msf.utils.WebserviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsEventsTest extends AppTestBase {

    @Test
    public void myPointsListsEachOrderWithItsAmountAndPoints() {
        // User 1 owns the listed order, and the same id comes back as UserId in the bill call in a
        // later test.
        loginAs(1, "Ravi", "9876543210");
        MyPointsActivity a = start(MyPointsActivity.class, null);
        // The order number appears only after the server replies, so the assertion waits for it
        // before reading the screen.
        waitForText(a, "WS1002");
        // Each row reads order number, amount with two decimals, then points; the expected 24 for
        // ₹2480 fits one point per full ₹100.
        assertTrue(screenText(a).contains("WS1002\n₹2480.00\n24\n"));
    }

    @Test
    public void rewardsRankCustomersWithAvatarsAndATappedRowFillsTheHeader() {
        RewardActivity a = start(RewardActivity.class, null);
        waitForText(a, "Ravi Kulkarni");
        // Rows read rank, points, name; Priya's 35 ranks her above Ravi's 24.
        assertTrue(screenText(a).contains("1\n35\nPriya Shah\n2\n24\nRavi Kulkarni\n"));
        // Before any tap, the header already holds the top-ranked customer.
        assertEquals("Priya Shah", a.txtLeader.getText().toString());
        ListView list = a.findViewById(R.id.listViewReward);
        ImageView avatar = list.getChildAt(0).findViewById(R.id.circleImageView);
        // getCreatedFromResId tells which drawable resource the first row's avatar was loaded
        // from.
        assertEquals(R.drawable.ic_avatar5, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // Tapping the second row copies that customer into the header, with the rank written as an
        // ordinal.
        list.getChildAt(1).performClick();
        assertEquals("Ravi Kulkarni", a.txtLeader.getText().toString());
        assertEquals("2nd", a.txtRank.getText().toString());
        assertEquals("24", a.txtPoints.getText().toString());
    }

    @Test
    public void aSubmittedBillShowsInMyPointsAndOnTheLeaderboard() throws Exception {
        loginAs(1, "Ravi", "9876543210");
        AddBills a = start(AddBills.class, null);
        Spinner stores = a.findViewById(R.id.spinnerStore);
        // The store spinner fills from the server, so selecting before it has entries would have
        // nothing to select.
        waitUntil(() -> stores.getCount() > 0);
        // Position 3 is the fourth store, and its id goes out as StoreId "4" below.
        stores.setSelection(3);
        assertEquals("Kamath Grocery Stores", stores.getSelectedItem());
        ((EditText) a.findViewById(R.id.edtAmount)).setText("1250");
        // The photo button starts an activity for result; the test builds the cropper's reply from
        // that intent and returns it as RESULT_OK, so the bill has an image without a camera.
        a.findViewById(R.id.btnTakePhoto).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(a).getNextStartedActivityForResult();
        Intent cropped = cropperResult(photo.intent);
        shadowOf(a).receiveResult(photo.intent, Activity.RESULT_OK, cropped);
        a.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes once the submission succeeds, which is when the toast can be
        // checked.
        waitUntil(a::isFinishing);
        assertEquals("Bill submitted successfully", ShadowToast.getTextOfLatestToast());

        ShopServer.Call bill = ShopServer.lastCall("AddRewardDetails");
        assertEquals("4", bill.params.get("StoreId"));
        assertEquals("1", bill.params.get("UserId"));
        assertEquals("1250", bill.params.get("UserAmount"));
        // The file name sent as BillImage must exist as a non-empty file under /Img/Bills on the
        // server.
        assertTrue(ShopServer.ftpFile("/Img/Bills/" + bill.params.get("BillImage")).length() > 0);

        MyPointsActivity points = start(MyPointsActivity.class, null);
        // ₹1250 earns 12 points, by the same one-point-per-₹100 pattern as the 2480 → 24 order.
        waitForText(points, "Kamath Grocery Stores\n₹1250.00\n12\n");
        RewardActivity reward = start(RewardActivity.class, null);
        // Ravi's 24 + 12 = 36 passes Priya's 35, so the two swap ranks.
        waitForText(reward, "1\n36\nRavi Kulkarni\n2\n35\nPriya Shah\n");
    }

    @Test
    public void eventsOpenTheImagePagerAndTheFestivalStoresInAlternatingRows() {
        OneMaatunguaActivity a = start(OneMaatunguaActivity.class, null);
        waitForText(a, "Matunga Shopping Festival");
        ListView events = a.findViewById(R.id.list_item);

        // The first event row opens the image gallery, which this test starts from the intent the
        // list fired.
        events.getChildAt(0).performClick();
        MatungaDetailsActivity gallery = start(MatungaDetailsActivity.class, nextStarted(a));
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        events.getChildAt(1).performClick();
        MatungaFestivalEventsActivity festival = start(MatungaFestivalEventsActivity.class, nextStarted(a));
        // Stores are expected in this order.
        waitForText(festival, "Matunga Wine Centre\nKamath Grocery Stores\nGadget Hub\nStyle Point\n");
        ListView stores = festival.findViewById(R.id.list_item);
        // Rows alternate white and light blue, starting with white at position 0.
        assertEquals("#FFFFFF", colour(stores.getChildAt(0)));
        assertEquals("#E3F2FD", colour(stores.getChildAt(1)));
        assertEquals("#FFFFFF", colour(stores.getChildAt(2)));
    }

    @Test
    public void festivalStoresRotatedWhileLoadingLeaveNoDialogShowing() throws Exception {
        // Stopping the server frees its port for the silent socket.
        ShopServer.stop();
        // A socket bound to the server's port on loopback that never accepts lets the request
        // connect but never get a reply, so the loading dialog stays up.
        try (ServerSocket silent = new ServerSocket(URI.create(WebserviceUtils.serverUrl).getPort(), 50, InetAddress.getByName("127.0.0.1"))) {
            ActivityController<MatungaFestivalEventsActivity> screen = Robolectric.buildActivity(MatungaFestivalEventsActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            // recreate stands in for a rotation; the dialog opened by the old instance must not
            // still be showing afterwards.
            screen.recreate();
            assertFalse(loading.isShowing());
        }
        // settle runs only after the try block has closed the silent socket.
        settle();
    }

    /**
     * Reads the card's background colour, masks off the alpha byte and formats six upper-case hex
     * digits, so 0xFFE3F2FD becomes "#E3F2FD".
     */
    private static String colour(View row) {
        int c = ((android.support.v7.widget.CardView) row.findViewById(R.id.card_view))
                .getCardBackgroundColor().getDefaultColor();
        return String.format("#%06X", c & 0xFFFFFF);
    }

    @Test
    public void offersHuntShowsACategorysShopsPerAreaAndAShopsOffer() {
        OfferHuntCategoryActivity a = start(OfferHuntCategoryActivity.class, null);
        waitForText(a, "Food & Grocery\nFashion\nElectronics\n");
        RecyclerView categories = a.findViewById(R.id.recycler);
        // Taps the card of the second category, Fashion.
        categories.getChildAt(1).findViewById(R.id.card_view).performClick();
        OffersHuntActivity hunt = start(OffersHuntActivity.class, nextStarted(a));
        TextView header = hunt.findViewById(R.id.txt_Header);
        waitForText(hunt, "Style Point\nDenim Town\n");
        // Before any area is picked, the header shows Mumbai.
        assertEquals("Mumbai", header.getText().toString());

        // pickArea picks an area by position and returns the started-for-result record, whose
        // request code is 2000; area 1 has none of the shops, so the empty view shows.
        assertEquals(2000, pickArea(hunt, 1).requestCode);
        waitUntil(() -> hunt.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertFalse(screenText(hunt).contains("Style Point"));
        // Area 2 is Dadar, which lists both shops again and renames the header.
        assertEquals(2000, pickArea(hunt, 2).requestCode);
        waitForText(hunt, "Style Point\nDenim Town\n");
        assertEquals("Dadar", header.getText().toString());

        RecyclerView shops = hunt.findViewById(R.id.offers_hunt_recycler_view);
        shops.getChildAt(0).findViewById(R.id.card_view).performClick();
        // Tapping a shop card opens its offer in a dialog that the close image dismisses.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.offersHuntCloseImage).performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void emptyListsShowTheirEmptyViewsAndABillNeedsItsPhoto() {
        // User 3 has no orders, so the list is hidden in favour of the empty text.
        loginAs(3, "Anil", "9988776655");
        MyPointsActivity points = start(MyPointsActivity.class, null);
        waitForText(points, "No points earned yet");
        assertEquals(View.GONE, points.findViewById(R.id.listViewPoints).getVisibility());

        NotificationListActivity notes = start(NotificationListActivity.class, null);
        // No notifications exist at all, so the list has no rows.
        assertEquals(0, ((ListView) notes.findViewById(R.id.listNotifications)).getCount());
        assertTrue(screenText(notes).contains("No notifications"));

        // Clearing every customer's points leaves the leaderboard with nobody to rank.
        for (ShopData.Customer c : ShopServer.data().customers) {
            c.Points.clear();
        }
        RewardActivity reward = start(RewardActivity.class, null);
        waitForText(reward, "No rewards yet");

        // With no hunt categories, the no-offers layout appears instead of the list.
        ShopServer.data().huntCategories.clear();
        OfferHuntCategoryActivity hunt = start(OfferHuntCategoryActivity.class, null);
        waitUntil(() -> hunt.findViewById(R.id.noOffersLayout).getVisibility() == View.VISIBLE);

        AddBills bills = start(AddBills.class, null);
        waitUntil(() -> ((Spinner) bills.findViewById(R.id.spinnerStore)).getCount() > 0);
        ((EditText) bills.findViewById(R.id.edtAmount)).setText("500");
        // The amount is set but no photo was taken, so the screen refuses with a toast and no
        // AddRewardDetails call reaches the server.
        bills.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Take a photo of the bill", ShadowToast.getTextOfLatestToast());
        assertNull(ShopServer.lastCall("AddRewardDetails"));
    }
}

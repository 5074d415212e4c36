/*
 * Covers the logged-in order screens, feedback and both kinds of favourites, checking results
 * against ShopServer's order, feedback and favourite data and against the local DataManager. Order
 * tests reach a list through openOrders, which waits until the second order is shown. They open
 * details through clickRow, which returns the intent the row click started. Server-side effects
 * are read back from ShopServer.data() after the screen's work has finished.
 */
package com.lanridor.wishstore_msf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.lanridor.wishstore_msf.activities.FavouriteProductsActivity;
import com.lanridor.wishstore_msf.activities.FavouritesProducts;
import com.lanridor.wishstore_msf.activities.FeedbackActivity;
import com.lanridor.wishstore_msf.activities.FullImageScreenActivity;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.activities.MyOrderDetails;
import com.lanridor.wishstore_msf.activities.OrderListActivity;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.obj.ProductObject;
import com.lanridor.wishstore_msf.webcalls.WishListServices;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, order details, feedback and favourite products; the tall screen lays out both order rows. */
@Config(qualifiers = "h1200dp")
public class OrdersTest extends AppTestBase {

    /**
     * Phone number of customer 1, passed to loginAs and expected back in the stored feedback and
     * the favourites call.
     */
    private static final String RAVI = "9876543210";

    @Test
    public void myOrdersFromTheTileListTheOrdersAndOpenTheDetails() {
        loginAs(1, "Ravi", RAVI);
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        dashboard.findViewById(R.id.lytViewPastOrders).performClick();
        Intent fromTile = nextStarted(dashboard);
        assertStarted(OrderListActivity.class, fromTile);

        OrderListActivity orders = start(OrderListActivity.class, fromTile);
        waitForText(orders, "OrderId: WS1002");
        String text = screenText(orders);
        // The first order was placed with payment pending and the second completed and paid; each
        // row shows its total and time.
        for (String shown : new String[]{"OrderId: WS1001", "₹950.00", "2024-05-10 18:30:00", "Order Placed",
                "Payment Pending", "₹2480.00", "2024-04-02 11:15:00", "Order Completed", "Payment Success"}) {
            assertTrue(shown, text.contains(shown));
        }
        Intent details = clickRow(orders, 1);
        assertStarted(MyOrderDetails.class, details);
        // The details screen receives the clicked row's position, 1 for the second row.
        assertEquals(1, details.getIntExtra("position", -1));
    }

    @Test
    public void orderDetailsShowTheHeaderStepsProductsQrAndInvoice() {
        loginAs(1, "Ravi", RAVI);
        OrderListActivity orders = openOrders();
        MyOrderDetails open = start(MyOrderDetails.class, clickRow(orders, 0));
        waitForText(open, "Royal Crest Whisky");
        String text = screenText(open);
        for (String shown : new String[]{"OrderId: WS1001", "9820011111", "Order Placed", "Cash on delivery",
                "900.00 x 1", "₹950.00", "12, Telang Road, Matunga (E)", "Cancel Order"}) {
            assertTrue(shown, text.contains(shown));
        }
        // For a just-placed order only the first status step icon shows.
        assertEquals(View.VISIBLE, open.findViewById(R.id.ivForStartRowMyOrdersList).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.ivForMiddleRowMyOrdersList).getVisibility());
        // The invoice action refuses an order that is not completed.
        shadowOf(open).clickMenuItem(R.id.action_order_invoice);
        assertEquals("Order is not Completed", ShadowToast.getTextOfLatestToast());

        open.findViewById(R.id.lytQR).performClick();
        Intent full = nextStarted(open);
        assertStarted(FullImageScreenActivity.class, full);
        // The QR image URL is the server base URL plus /img/qr/ and the order number.
        assertEquals(ShopServer.baseUrl() + "/img/qr/WS1001.png", full.getStringExtra("img"));
        assertTrue(start(FullImageScreenActivity.class, full).findViewById(R.id.imgDisplay).isShown());

        MyOrderDetails done = start(MyOrderDetails.class, clickRow(orders, 1));
        waitForText(done, "Potato Chips");
        assertTrue(screenText(done).contains("Order Completed"));
        // A completed order hides the cancel button, and its invoice opens by ACTION_VIEW on the
        // server's PDF URL.
        assertFalse(done.findViewById(R.id.tvForCancelRowMyOrdersList).isShown());
        shadowOf(done).clickMenuItem(R.id.action_order_invoice);
        Intent invoice = nextStarted(done);
        assertEquals(Intent.ACTION_VIEW, invoice.getAction());
        assertEquals(ShopServer.baseUrl() + "/img/invoices/WS1002.pdf", invoice.getDataString());
        // viewInvoice on a local file must start a viewer that is allowed to read its URI.
        done.viewInvoice(new File(Environment.getExternalStorageDirectory(), "WS1002.pdf"));
        assertTrue((nextStarted(done).getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void orderDetailsWithoutTheServerShowTheOrderAndSayNoProduct() {
        loginAs(1, "Ravi", RAVI);
        // The row's intent is taken while the server is up. After the server stops, the details
        // header still shows the order while the product request fails with a "No Product" toast
        // and the loading layout goes away.
        Intent row = clickRow(openOrders(), 0);
        ShopServer.stop();
        MyOrderDetails details = start(MyOrderDetails.class, row);
        waitUntil(() -> details.findViewById(R.id.orderDetailScroll).isShown());
        assertEquals("No Product", ShadowToast.getTextOfLatestToast());
        assertTrue(screenText(details).contains("OrderId: WS1001"));
        assertFalse(details.findViewById(R.id.loadingOrderDetailsLayout).isShown());
    }

    @Test
    public void cancellingAnOrderRecordsItAndMarksTheDetailsAndTheRow() {
        loginAs(1, "Ravi", RAVI);
        OrderListActivity orders = openOrders();
        MyOrderDetails details = start(MyOrderDetails.class, clickRow(orders, 0));
        waitForText(details, "Royal Crest Whisky");
        // Cancelling marks the order on the server, and both the details and the list it was
        // opened from must show it as cancelled.
        details.findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        waitForText(details, "Order Cancelled");
        assertEquals("Order cancel successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("true", ShopServer.data().order("1").isCanceled);
        assertFalse(details.findViewById(R.id.tvForCancelRowMyOrdersList).isShown());
        waitForText(orders, "Order Cancelled");
    }

    @Test
    public void feedbackFromTheDrawerIsStoredOnTheServerAndCloses() {
        loginAs(1, "Ravi", RAVI);
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        drawer(dashboard, R.id.navigation_item_help);
        FeedbackActivity feedback = start(FeedbackActivity.class, nextStarted(dashboard));
        Spinner spinner = feedback.findViewById(R.id.spinnerOrders);
        // The spinner holds General Feedback followed by one entry per order number, three for
        // this customer's two orders.
        waitUntil(() -> spinner.getAdapter().getCount() == 3);
        assertEquals("General Feedback", spinner.getAdapter().getItem(0));
        assertEquals("WS1002", spinner.getAdapter().getItem(2));

        spinner.setSelection(1);
        ((RatingBar) feedback.findViewById(R.id.rate_Comment)).setRating(4);
        ((EditText) feedback.findViewById(R.id.txtFeedback)).setText("Quick delivery");
        feedback.findViewById(R.id.btnSave).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("Feedback added sucessfully..", ShadowToast.getTextOfLatestToast());
        // Selecting position 1 sends WS1001; the stored record is checked as order number, text,
        // rating as a float, name and phone.
        ShopData.Feedback stored = ShopServer.data().feedbacks.get(0);
        assertEquals("WS1001 Quick delivery 4.0 Ravi " + RAVI,
                stored.OrderNo + " " + stored.FeedbackText + " " + stored.Rating + " " + stored.custName + " " + stored.Mobile);
    }

    @Test
    public void favouriteProductsFromTheDrawerShowTheLocalFavouritesInTheirGrid() {
        ProductObject product = new ProductObject();
        product.ProductId = "1001";
        product.ProductName = "Highland Glen Scotch";
        product.StoreId = "1";
        product.UnitPrice = "2450";
        product.OldUnitPrice = "2600";
        product.categoryId = "11";
        product.ProductThumb = "/img/products/1001_t.jpg";
        product.Unit = "ml";
        DataManager db = new DataManager(RuntimeEnvironment.getApplication());
        db.open();
        // Favourites are saved straight into the local database, and the same object is reused
        // with a new id, name and an empty thumbnail for the second.
        db.AddToFavourite(product, "11");
        // The unit must survive the write and read back.
        assertEquals("ml", db.getFevItems().get(0).Unit);
        product.ProductId = "1004";
        product.ProductName = "Royal Crest Whisky";
        product.ProductThumb = "";
        db.AddToFavourite(product, "11");
        db.close();

        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        drawer(dashboard, R.id.navigation_item_fav);
        FavouriteProductsActivity favourites = start(FavouriteProductsActivity.class, nextStarted(dashboard));
        waitForText(favourites, "Highland Glen Scotch");
        assertTrue(screenText(favourites).contains("₹ 2450"));
        assertTrue(screenText(favourites).contains("Royal Crest Whisky"));
        RecyclerView grid = favourites.findViewById(R.id.listViewItems);
        // Tapping a grid cell opens that product by its id.
        grid.getChildAt(0).performClick();
        Intent opened = nextStarted(favourites);
        assertStarted(ProductActivity.class, opened);
        assertEquals("1001", opened.getStringExtra("ProductId"));
    }

    @Test
    public void serverFavouritesListRemoveAndChangeTheCart() {
        loginAs(1, "Ravi", RAVI);
        // Adds product 1001 to the server favourites; the answer is the JSON string "ADDED",
        // quotes included.
        assertEquals("\"ADDED\"", WishListServices.AddRemoveFavoutites(RAVI, "1001"));
        FavouritesProducts favourites = start(FavouritesProducts.class, null);
        waitForText(favourites, "Highland Glen Scotch");
        ListView rows = favourites.findViewById(R.id.listViewProducts);
        // Two adds and a subtract must leave quantity 1 in the local cart, read through the
        // screen's own DataManager, opened and closed around the read.
        rows.getChildAt(0).findViewById(R.id.imgAdd).performClick();
        rows.getChildAt(0).findViewById(R.id.imgAdd).performClick();
        rows.getChildAt(0).findViewById(R.id.imgSubtract).performClick();
        favourites.dataManager.open();
        assertEquals("1", favourites.dataManager.getProductQuantity("1", "1001"));
        favourites.dataManager.close();

        // The wishlist icon removes the product from the server list; with none left the empty
        // layout shows.
        rows.getChildAt(0).findViewById(R.id.imgWishList).performClick();
        waitUntil(() -> favourites.findViewById(R.id.noFavLayout).isShown());
        assertTrue(ShopServer.data().favouriteProducts.isEmpty());
    }

    @Test
    public void cancelIsRefusedOnceDeliveredAndFromTheRowMarksItCancelled() {
        loginAs(1, "Ravi", RAVI);
        OrderListActivity orders = openOrders();
        ListView rows = orders.findViewById(R.id.listViewOrders);
        // Marking the order delivered on the server makes the cancel request fail: the error toast
        // shows and isCanceled stays "false".
        ShopServer.data().order("1").isDelevered = "true";
        rows.getChildAt(0).findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        waitUntil(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", ShopServer.data().order("1").isCanceled);
        assertFalse(screenText(orders).contains("Order Cancelled"));

        // Once the order is undelivered again, the same row button cancels it, and the list row
        // shows the change without opening the details.
        ShopServer.data().order("1").isDelevered = "false";
        rows.getChildAt(0).findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        waitForText(orders, "Order Cancelled");
        assertEquals("true", ShopServer.data().order("1").isCanceled);
    }

    @Test
    public void emptyFeedbackShowsItsErrorAndSendsNothing() {
        loginAs(1, "Ravi", RAVI);
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        waitUntil(() -> ((Spinner) feedback.findViewById(R.id.spinnerOrders)).getAdapter().getCount() == 3);
        // Saving with no text sets the error on the input layout, sends no AddFeedback request and
        // keeps the screen open.
        feedback.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> true);
        assertEquals("Please enter feedback", ((TextInputLayout) feedback.findViewById(R.id.feedback)).getError().toString());
        assertNull(ShopServer.lastCall("AddFeedback"));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aCustomerWithoutOrdersSeesTheEmptyViewAndOnlyGeneralFeedback() {
        // Customer 3 has no orders, so the list shows its empty view and the feedback spinner gets
        // General Feedback plus one entry, with a "Something went Wrong!" toast.
        loginAs(3, "Anil", "9988776655");
        OrderListActivity orders = start(OrderListActivity.class, null);
        waitForText(orders, "No orders found");
        assertFalse(orders.findViewById(R.id.listViewOrders).isShown());

        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        Spinner spinner = feedback.findViewById(R.id.spinnerOrders);
        waitUntil(() -> spinner.getAdapter().getCount() == 2);
        assertEquals("General Feedback", spinner.getAdapter().getItem(0));
        assertEquals("Something went Wrong!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the second order's id, so both rows are present before a test clicks one.
     */
    private static OrderListActivity openOrders() {
        OrderListActivity orders = start(OrderListActivity.class, null);
        waitForText(orders, "OrderId: WS1002");
        return orders;
    }

    /**
     * Clicks the row at this position through the list's item listener and returns the intent it
     * started, or null if it started none.
     */
    private static Intent clickRow(OrderListActivity orders, int position) {
        ListView rows = orders.findViewById(R.id.listViewOrders);
        rows.performItemClick(rows.getChildAt(position), position, position);
        return nextStarted(orders);
    }
}

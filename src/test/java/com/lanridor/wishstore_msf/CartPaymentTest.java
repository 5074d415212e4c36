/*
 * Drives the cart, checkout, address and payment screens end to end under Robolectric against the
 * local ShopServer, checking both what each screen shows and what the server recorded. Each test
 * logs in or stays a guest, fills the cart through inherited helpers, starts one activity and
 * clicks through it. It then starts the next activity by hand from the intent the previous one
 * launched, so the chain of screens is rebuilt step by step. Results travel back through
 * receiveResult, because Robolectric never delivers them on its own. ShopServer's data and call
 * log and the local cart database are the shared state the assertions read, and stopping the
 * server simulates failures.
 */
package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanridor.wishstore_msf.activities.AddAddressActivity;
import com.lanridor.wishstore_msf.activities.AddressListActivity;
import com.lanridor.wishstore_msf.activities.CartProductsActivity;
import com.lanridor.wishstore_msf.activities.CheckoutActivity;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.activities.OrderComplete;
import com.lanridor.wishstore_msf.activities.PaymentActivity;
import com.lanridor.wishstore_msf.activities.ProductActivity;
import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.AddressObject;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.OrderListObject;
import com.lanridor.wishstore_msf.obj.PaymentDataPOJO;
import com.lanridor.wishstore_msf.payments.FailActivity;
import com.lanridor.wishstore_msf.payments.InstaPaymentActivity;
import com.lanridor.wishstore_msf.payments.MainActivity;
import com.lanridor.wishstore_msf.payments.PayumoneyActivity;
import com.lanridor.wishstore_msf.webcalls.OrderServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import shopserver.ShopData;
import shopserver.ShopServer;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartPaymentTest extends AppTestBase {

    /**
     * The full formatted first saved address of customer 1, as the checkout screen is expected to
     * print it.
     */
    private static final String HOME = "Ravi Kulkarni, 12, Telang Road, Matunga (E), Mumbai, Maharashtra, 400019";

    @Test
    public void cartShowsLinesEditsDeletesAndMovesOn() {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        addToCart("1004", 1);
        ProductActivity product = start(ProductActivity.class, new Intent().putExtra("ProductId", "1027")
                .putExtra("productName", "Potato Chips").putExtra("StoreId", "4").putExtra("CategoryId", "71"));
        // Waiting for the price first makes sure the product has loaded from the server before the
        // add taps, which would otherwise act on an empty screen.
        waitUntil(() -> text(product, R.id.txtProductMRP).equals("₹ 30"));
        for (int tap = 0; tap < 2; tap++) {
            // Lets the previous tap's work finish, so the two taps add two units instead of
            // racing.
            settle();
            product.findViewById(R.id.imgAdd).performClick();
        }
        CartProductsActivity cart = start(CartProductsActivity.class, new Intent().putExtra("dashboard", true));
        // 960 is one unit of 1004 at 900 plus two chips at 30 each (900 + 60).
        waitForText(cart, "Total: ₹ 960.00");
        String text = screenText(cart);
        assertTrue(text, text.contains("Royal Crest Whisky\nMatunga Wine Centre\n")
                && text.contains("Potato Chips\nKamath Grocery Stores\n") && text.contains("₹30\nQty \n2\n"));
        RecyclerView rows = cart.findViewById(R.id.listViewProducts);
        // Sets row 0, the 900 item, to 3: 3 × 900 + 60 = 2760.
        editQuantity(rows, 0, "3");
        waitForText(cart, "Total: ₹ 2760.00");
        // Removing row 1, the chips, leaves 3 × 900 = 2700.
        rows.getChildAt(1).findViewById(R.id.imgRemove).performClick();
        waitForText(cart, "Total: ₹ 2700.00");
        assertFalse(screenText(cart).contains("Potato Chips"));

        cart.findViewById(R.id.cartCheckoutNext).performClick();
        Intent next = nextStarted(cart);
        assertStarted(CheckoutActivity.class, next);
        // The checkout intent carries the cart total as a double, not as text.
        assertEquals(2700.0, next.getDoubleExtra("amount", 0), 0.001);
        // With the dashboard extra set, this button goes back to the dashboard and closes the
        // cart.
        cart.findViewById(R.id.btnAddProducttoCart).performClick();
        assertStarted(MainDashboardActivity.class, nextStarted(cart));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void cartKeepsTheMinimumQuantityAndSendsAGuestToLogin() {
        // No loginAs here, so the cart belongs to a guest.
        addToCart("1003", 2);
        CartProductsActivity cart = start(CartProductsActivity.class, null);
        // 1360 for quantity 2 means 680 a unit; 1003 has a minimum order of 2.
        waitForText(cart, "Total: ₹ 1360.00");
        editQuantity(cart.findViewById(R.id.listViewProducts), 0, "1");
        assertEquals("Minimum allowed quantity is 2", ShadowToast.getTextOfLatestToast());
        // The rejected edit leaves the stored quantity at 2 as well as showing the toast.
        assertEquals(2, cartItems().get(0).Quantity);

        cart.findViewById(R.id.cartCheckoutNext).performClick();
        assertStarted(LoginActivity.class, nextStarted(cart));
    }

    @Test
    public void checkoutShowsTheBillAndAddressAndOpensPayment() {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        addToCart("1004", 1);
        CheckoutActivity checkout = checkout(HOME);
        // Bill for one unit of 1004: 900 plus 50 delivery gives 950 payable.
        assertEquals("900.0", text(checkout, R.id.tvForAmountCheckout));
        assertEquals("50.00", text(checkout, R.id.tvForDeliveryChargesCheckout));
        assertEquals("Amount Payable: ₹ 950.0", text(checkout, R.id.checkoutAmount));

        checkout.findViewById(R.id.ivForAddressEditCheckout).performClick();
        Intent pick = nextStarted(checkout);
        AddressListActivity list = start(AddressListActivity.class, pick);
        // Waiting for the second address makes sure the list has loaded before clicking position
        // 1.
        waitForText(list, "5th floor, Ruia Building");
        ((ListView) list.findViewById(R.id.listViewAddress)).performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        // Hands the picker's result to checkout by hand, which then switches to the second
        // address, labelled Office.
        shadowOf(checkout).receiveResult(pick, RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Office", text(checkout, R.id.tvlblAddressCheckout));

        checkout.findViewById(R.id.checkoutNext).performClick();
        Intent pay = waitForNext(checkout, PaymentActivity.class);
        assertEquals("950.0", pay.getStringExtra("paybleAmount"));
        // The chosen address's id, 2, goes to payment along with the 950 payable.
        assertEquals("2", pay.getStringExtra("addressId"));
    }

    @Test
    public void deliveryIsFreeFromTheThresholdAndPayingNeedsAnAddress() {
        // Customer 2 has no saved address, so checkout waits for the add-address prompt instead.
        loginAs(2, "Priya Shah", "9123456780");
        addToCart("1001", 1);
        CheckoutActivity checkout = checkout("Please add delivery address to proceed");
        // 2450 is at or above the free-delivery threshold, so no charge is added and the payable
        // equals the item amount.
        assertEquals("Free", text(checkout, R.id.tvForDeliveryChargesCheckout));
        assertEquals("2450.0", text(checkout, R.id.tvForAmountPayableCheckout));
        checkout.findViewById(R.id.checkoutNext).performClick();
        assertEquals("Please enter address or choose payment option", ShadowToast.getTextOfLatestToast());
        // Nothing may start without an address.
        assertNull(nextStarted(checkout));
    }

    @Test
    public void checkoutOpensInACommaLocaleAndWithoutTheServerShowsTheFormAndRefusesPayment() {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        addToCart("1004", 1);
        Locale locale = Locale.getDefault();
        // Under a locale with a decimal comma, the amount must still render as 900.46: point
        // separator, rounded to two places.
        Locale.setDefault(Locale.GERMANY);
        try {
            CheckoutActivity comma = start(CheckoutActivity.class, new Intent().putExtra("amount", 900.456));
            waitUntil(() -> text(comma, R.id.tvForAmountCheckout).equals("900.46"));
        } finally {
            // Restores the default so later tests don't run in the German locale.
            Locale.setDefault(locale);
        }

        CheckoutActivity checkout = checkout(HOME);
        // With the server down, the checkout click can only fail, so the error toast appears and
        // no payment screen starts.
        ShopServer.stop();
        checkout.findViewById(R.id.checkoutNext).performClick();
        waitUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(checkout));

        // A checkout opened while the server is still down must still leave the loading state and
        // show its form.
        CheckoutActivity offline = start(CheckoutActivity.class, new Intent().putExtra("amount", 900.0));
        waitUntil(() -> offline.findViewById(R.id.checkout_layout).isShown());
        assertFalse(offline.findViewById(R.id.loadingCheckoutLayout).isShown());
    }

    @Test
    public void anUnverifiedCustomerIsRefusedBeforePayment() {
        // Customer 3 is unverified; the address is added to the server so checkout gets past the
        // address check and reaches verification.
        loginAs(3, "Anil Mehta", "9988776655");
        ShopData.Address home = new ShopData.Address();
        home.AddressId = "3";
        home.CustomerId = "3";
        home.Mobile = "9988776655";
        home.Name = "Anil Mehta";
        home.Address1 = "4, Sion Road";
        home.Address2 = "Sion (W)";
        home.City = "Mumbai";
        home.State = "Maharashtra";
        home.ZIP = "400022";
        home.AddressType = "Home";
        ShopServer.data().addresses.add(home);
        addToCart("1004", 1);
        CheckoutActivity checkout = checkout("4, Sion Road");
        checkout.findViewById(R.id.checkoutNext).performClick();
        // The verification note appears only after the server answers, hence the wait.
        waitUntil(() -> checkout.findViewById(R.id.txtNote).getVisibility() == View.VISIBLE);
        assertEquals("Your verification is pending. Please contact us for any query.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(checkout));
    }

    @Test
    public void addressesFromTheDrawerAreListedAddedAndDeleted() {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        drawer(dashboard, R.id.navigation_item_address);
        AddressListActivity list = start(AddressListActivity.class, nextStarted(dashboard));
        // Customer 1 starts with two addresses; 3 after the add below.
        waitForText(list, "12, Telang Road");
        assertTrue(screenText(list).contains("5th floor, Ruia Building"));

        list.findViewById(R.id.btnAddAddress).performClick();
        Intent add = nextStarted(list);
        AddAddressActivity form = start(AddAddressActivity.class, add);
        int[] fields = {R.id.edtAddressType, R.id.edtName, R.id.edtAddress1, R.id.edtAddress2, R.id.edtCity, R.id.edtState, R.id.edtZip};
        String[] values = {"Parents", "Ravi Kulkarni", "7, Hindu Colony", "Dadar (E)", "Mumbai", "Maharashtra", "400014"};
        // Fills each form field from the matching entry, so both arrays must stay the same length
        // and order.
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(R.id.btnSave).performClick();
        waitUntil(form::isFinishing);
        // Signals the list that the form finished, so it reloads from the server.
        shadowOf(list).receiveResult(add, RESULT_OK, null);
        ListView rows = list.findViewById(R.id.listViewAddress);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        // The new address is appended last, at index 2.
        assertEquals("7, Hindu Colony", ((AddressObject) rows.getAdapter().getItem(2)).Address1);

        // Opens the options popup on the first row; item 1 in that menu leads to the delete
        // confirmation.
        rows.getChildAt(0).findViewById(R.id.img_options).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !screenText(list).contains("12, Telang Road"));
        assertEquals(2, ShopServer.data().addresses.size());
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndClosesBackToTheDashboard() {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        addToCart("1004", 1);
        // 1004 × 1 plus 1027 × 2 gives 960; with 50 delivery, 1010 is payable.
        addToCart("1027", 2);
        CartProductsActivity cart = start(CartProductsActivity.class, null);
        waitForText(cart, "Total: ₹ 960.00");
        cart.findViewById(R.id.cartCheckoutNext).performClick();
        Intent toCheckout = nextStarted(cart);
        CheckoutActivity checkout = start(CheckoutActivity.class, toCheckout);
        waitUntil(() -> screenText(checkout).contains(HOME) && text(checkout, R.id.checkoutAmount).endsWith("1010.0"));
        checkout.findViewById(R.id.checkoutNext).performClick();
        Intent toPayment = waitForNext(checkout, PaymentActivity.class);
        PaymentActivity payment = start(PaymentActivity.class, toPayment);
        // Mode 0 is cash on delivery, which places the order at once and opens the completion
        // screen.
        Intent toComplete = pay(payment, 0, OrderComplete.class);

        ShopData.Order order = ShopServer.data().order(toComplete.getStringExtra("orderid"));
        // Checks address 1 and both lines, in cart order, in a single string.
        assertEquals("1 1004x1 1027x2", order.AddressId + " " + order.lines.get(0).ProductId + "x" + order.lines.get(0).Quantity
                + " " + order.lines.get(1).ProductId + "x" + order.lines.get(1).Quantity);
        String listed = "";
        // Reads the order list straight from the web service, on the test thread.
        for (OrderListObject o : OrderServices.getMyList("9876543210")) {
            if (o.OrderId.equals(order.OrderId)) listed = String.join(" ", o.PaymentId, o.PaymentType, o.OrderStatus,
                    o.OrderAmount, o.DeliveryCharges, o.OrderGrossTotal, String.valueOf(o.isPaid));
        }
        // Cash orders are recorded with payment id 1, unpaid, with the 960 + 50 = 1010 split.
        assertEquals("1 Cash on delivery Order Placed 960.00 50.00 1010.00 false", listed);
        // Placing the order clears the local cart.
        assertTrue(cartItems().isEmpty());

        OrderComplete complete = start(OrderComplete.class, toComplete);
        assertEquals(order.OrderId + " ₹ 1010.0 Ravi Kulkarni 9876543210", texts(complete, R.id.tvOrderId, R.id.tvAmount, R.id.tvName, R.id.tvContact));
        complete.findViewById(R.id.btnContinue).performClick();
        Intent home = nextStarted(complete);
        assertStarted(MainDashboardActivity.class, home);
        // CLEAR_TOP lets the dashboard replace the stack above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Each screen's result is passed back one level at a time, completion to payment to
        // checkout to cart, so each one finishes in turn.
        shadowOf(payment).receiveResult(toComplete, RESULT_OK, shadowOf(complete).getResultIntent());
        shadowOf(checkout).receiveResult(toPayment, RESULT_OK, shadowOf(payment).getResultIntent());
        shadowOf(cart).receiveResult(toCheckout, RESULT_OK, shadowOf(checkout).getResultIntent());
        assertTrue(complete.isFinishing() && payment.isFinishing() && checkout.isFinishing() && cart.isFinishing());
    }

    @Test
    public void instamojoAnswersUnpaidAndTheFailScreenShowsTheTransaction() {
        // Mode 2 opens the hosted gateway that first fetches an access token.
        Intent toInsta = payFromPaymentScreen(2, InstaPaymentActivity.class);
        String orderId = toInsta.getStringExtra("orderid");
        InstaPaymentActivity insta = start(InstaPaymentActivity.class, toInsta);
        Intent toFail = waitForNext(insta, FailActivity.class);
        assertNotNull(ShopServer.lastCall("tl_access_token"));
        ShopServer.Call status = ShopServer.lastCall("AddInstamojoResponse");
        // The server answers unpaid, so the activity reports Failure with the 950.0 amount for
        // this order.
        assertEquals(orderId + " Failure 950.0", status.params.get("OrderId") + " " + status.params.get("status") + " " + status.params.get("Amount"));
        ShopData.Order order = ShopServer.data().order(orderId);
        assertFalse(order.isPaid);
        assertEquals("Order Placed And Payment Failed", order.OrderStatus);
        assertTrue(insta.isFinishing());

        FailActivity fail = start(FailActivity.class, toFail);
        assertEquals(orderId + " ₹ 950.0 Ravi Kulkarni 9876543210", texts(fail, R.id.tvTransactionId, R.id.tvAmount, R.id.tvName, R.id.tvContact));
        fail.findViewById(R.id.btnCancel).performClick();
        assertStarted(MainDashboardActivity.class, nextStarted(fail));
        // Cancelling also returns finish=true, so the caller can close itself.
        assertTrue(fail.isFinishing() && shadowOf(fail).getResultIntent().getBooleanExtra("finish", false));

        // A fresh instance from the same intent, because the first one has already finished.
        FailActivity again = start(FailActivity.class, toFail);
        again.findViewById(R.id.btnRepayment).performClick();
        Intent repay = nextStarted(again);
        assertStarted(InstaPaymentActivity.class, repay);
        // Repaying reuses the same order id and amount.
        assertEquals(orderId + " 950.0", repay.getStringExtra("orderid") + " " + repay.getStringExtra("amount"));
    }

    @Test
    public void instamojoSaysSoWhenTheTokenFailsOrTheNetworkIsGoneAtTheAnswer() {
        Intent toInsta = payFromPaymentScreen(2, InstaPaymentActivity.class);
        // Stopping the server before start makes the token request fail; the progress dialog must
        // then be dismissed.
        ShopServer.stop();
        start(InstaPaymentActivity.class, toInsta);
        waitUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShopServer.start();
        // Only onCreate runs, so the network can be dropped before the status answer is reported.
        Robolectric.buildActivity(InstaPaymentActivity.class, toInsta).create();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitUntil(() -> "No internet connection available".equals(ShadowToast.getTextOfLatestToast()));
        // No status report reaches the server once the network is gone.
        assertNull(ShopServer.lastCall("AddInstamojoResponse"));
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void payUPostsTheFormAndItsFailureUrlReportsUnpaid() {
        // Mode 1 opens the activity that posts a form to the hosted gateway.
        Intent toPayU = payFromPaymentScreen(1, PayumoneyActivity.class);
        String orderId = toPayU.getStringExtra("orderid");
        PayumoneyActivity payU = start(PayumoneyActivity.class, toPayU);
        WebView web = payU.findViewById(R.id.webView1);
        PostRecordingWebView posted = Shadow.extract(web);
        assertEquals("https://secure.payu.in/_payment", posted.url);
        // Values are percent-encoded with %20 for spaces, while the return URLs are sent
        // unencoded; the hash covers the raw values.
        assertEquals("key=YOUR_WISHMART_MERCHANT_KEY&txnid=" + orderId
                + "&amount=950.0&productinfo=Wishmart%20Payment&firstname=Ravi%20Kulkarni&email=ravi%40mail.example&area=Nashik&phone=9876543210"
                + "&surl=https://admin.shop.example/payu/success&furl=https://admin.shop.example/payu/failure&hash="
                + sha512("YOUR_WISHMART_MERCHANT_KEY|" + orderId + "|950.0|Wishmart Payment|Ravi Kulkarni|ravi@mail.example|||||||||||YOUR_WISHMART_MERCHANT_SALT")
                + "&service_provider=payu_paisa", posted.data);

        // Loading the failure URL is what ends the payment as failed.
        posted.getWebViewClient().onPageFinished(web, "https://admin.shop.example/payu/failure");
        Intent toFail = waitForNext(payU, FailActivity.class);
        // The fail screen gets the order id as its transaction id.
        assertEquals(orderId, toFail.getStringExtra("txnid"));
        assertEquals("Failure", ShopServer.lastCall("AddInstamojoResponse").params.get("status"));
        assertEquals("Order Placed And Payment Failed", ShopServer.data().order(orderId).OrderStatus);
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void payUFromPaymentDataPostsEncodedFieldsWithTheGatewaysHashAndStopsWhenTheStatusFails() {
        PaymentDataPOJO data = new PaymentDataPOJO();
        data.txnid = "5001";
        data.amount = "950.0";
        data.productinfo = "Tea & Snacks";
        data.firstname = "Ravi Kulkarni";
        data.email = "ravi+shop@mail.example";
        data.phone = "9876543210";
        data.surl = "https://admin.shop.example/payu/success";
        data.furl = "https://admin.shop.example/payu/failure";
        MainActivity payU = start(MainActivity.class, new Intent().putExtra("paymentDataPOJO", data));
        WebView web = payU.findViewById(R.id.webView1);
        PostRecordingWebView posted = Shadow.extract(web);
        // Checks that & becomes %26, + becomes %2B and @ becomes %40, while the hash uses the
        // unencoded text.
        assertEquals("key=YOUR_PAYU_MERCHANT_KEY&txnid=5001&amount=950.0&productinfo=Tea%20%26%20Snacks&firstname=Ravi%20Kulkarni"
                + "&email=ravi%2Bshop%40mail.example&phone=9876543210&surl=" + data.surl + "&furl=" + data.furl + "&hash="
                + sha512("YOUR_PAYU_MERCHANT_KEY|5001|950.0|Tea & Snacks|Ravi Kulkarni|ravi+shop@mail.example|||||||||||YOUR_PAYU_MERCHANT_SALT")
                + "&service_provider=payu_paisa", posted.data);

        // With the server down, reporting the failure cannot place the order, which gives the
        // error toast.
        ShopServer.stop();
        posted.getWebViewClient().onPageFinished(web, data.furl);
        waitUntil(() -> "Error in placed order".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The gateway's hash of a form: SHA-512 of its documented sequence, in lower-case hex. */
    private static String sha512(String sequence) {
        try {
            // BigInteger drops leading zero digits, so the format pads back to 128 hex digits (64
            // bytes); signum 1 keeps the digest positive.
            return String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(sequence.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** Records the WebView's form post, which the framework's WebView stand-in drops. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Null until postUrl is called; holds the last post only.
         */
        String url;
        String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            // Decoded as UTF-8 to compare the posted body as text.
            this.data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private static Intent payFromPaymentScreen(int mode, Class<? extends Activity> next) {
        loginAs(1, "Ravi Kulkarni", "9876543210");
        // The gateway forms include the customer's email, which comes from preferences.
        prefsEmail();
        addToCart("1004", 1);
        PaymentActivity payment = start(PaymentActivity.class,
                new Intent().putExtra("paybleAmount", "950.0").putExtra("addressId", "1"));
        return pay(payment, mode, next);
    }

    private static Intent pay(PaymentActivity payment, int mode, Class<? extends Activity> next) {
        ((ListView) payment.findViewById(R.id.listPaymentModes)).performItemClick(null, mode, mode);
        return waitForNext(payment, next);
    }

    private static Intent waitForNext(Activity activity, Class<? extends Activity> next) {
        // Waits because the next screen starts only after a server answer.
        Intent intent = waitStarted(activity);
        assertStarted(next, intent);
        return intent;
    }

    /**
     * The address argument is whatever text shows where the address should be, including the
     * add-address prompt.
     */
    private static CheckoutActivity checkout(String address) {
        CartProductsActivity cart = start(CartProductsActivity.class, null);
        waitForText(cart, "Total");
        cart.findViewById(R.id.cartCheckoutNext).performClick();
        CheckoutActivity checkout = start(CheckoutActivity.class, nextStarted(cart));
        // Returns only once both the address and the delivery charge have loaded.
        waitUntil(() -> screenText(checkout).contains(address) && text(checkout, R.id.tvForDeliveryChargesCheckout).length() > 0);
        return checkout;
    }

    private static void editQuantity(RecyclerView rows, int row, String quantity) {
        // Tapping add on a cart row opens a quantity dialog rather than adding one unit.
        rows.getChildAt(row).findViewById(R.id.imgAdd).performClick();
        // Relies on the dialog just opened being the latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editQuantity)).setText(quantity);
        dialog.findViewById(R.id.addbtn).performClick();
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder out = new StringBuilder();
        // Joins the texts with single spaces and no leading space; with no ids it returns an empty
        // string.
        for (int id : ids) out.append(out.length() == 0 ? "" : " ").append(text(activity, id));
        return out.toString();
    }

    private static void prefsEmail() {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // The database must be connected before writing and closed afterwards.
        prefs.connectDB();
        prefs.setString("email", "ravi@mail.example");
        prefs.closeDB();
    }

    private static List<CartData> cartItems() {
        // Reads the stored cart directly, so checks don't depend on what the screen shows.
        DataManager db = new DataManager(RuntimeEnvironment.getApplication());
        db.open();
        List<CartData> items = db.getCartItems();
        db.close();
        return items;
    }
}

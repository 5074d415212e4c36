/*
 * Runs a hosted payment page for an order. onCreate takes a PaymentObject and an order id from the
 * launching intent, fills the payer's name and phone from stored preferences, and posts a signed
 * form to the gateway's payment endpoint in a WebView. When a finished page's URL equals the
 * object's success or failure URL, sendDataToServer submits the status on a background thread
 * through InstaPaymentServices. Unless that call returns "-1" or throws, it opens SuccessActivity
 * or FailActivity and closes this screen. The back key and the home arrow do nothing.
 */
package com.lanridor.wishstore_msf.payments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.BaseActivity;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.PaymentObject;
import com.lanridor.wishstore_msf.utils.Utils;
import com.lanridor.wishstore_msf.webcalls.InstaPaymentServices;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public class PayumoneyActivity extends BaseActivity {

    WebView webviewPayment;
    private String orderid;
    private SharedPreferenceManager sp;
    private PaymentObject paymentObj;
    /**
     * dateTime is never reassigned, so the success screen always receives an empty string for it.
     */
    private String addressId = "", dateTime = "";
    private String amount;
    private String emails,custID;
    private String userName;
    private String MobileNo;
    private ProgressDialog pDialog;

    /**
     * Request code passed with the result screen intent in sendDataToServer.
     */
    private static final int TO_COMPLETE = 2458;

    private final static String TAG = "NewsStackActivity";
    private ImageView ivBack;

    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payumoney);

        sp = new SharedPreferenceManager(PayumoneyActivity.this);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        // Must be present, since amount and cust_id are read from it right away without a null
        // check.
        paymentObj = (PaymentObject) getIntent().getSerializableExtra("paymentObj");
        orderid = getIntent().getStringExtra("orderid");

        amount = paymentObj.amount;
        custID= paymentObj.cust_id;
        // Name and mobile come from preferences opened and closed around the reads; email comes
        // from the payment object instead.
        prefManager.connectDB();
        userName = prefManager.getString("CustName");
        MobileNo = prefManager.getString("Mobile");
        emails = paymentObj.email;
        prefManager.closeDB();

        // These writes must happen before getPostString, which reads firstname and phone back from
        // the object for both the body and the hash.
        paymentObj.firstname = userName;
        paymentObj.phone = MobileNo;
        paymentObj.productinfo = "Wishmart Payment";

        System.out.println("custID="+custID);
        webviewPayment = (WebView) findViewById(R.id.webView1);

        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.getSettings().setLoadWithOverviewMode(true);

        webviewPayment.getSettings().setUseWideViewPort(true);

        webviewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewPayment.getSettings().setSupportMultipleWindows(true);
        webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webviewPayment.addJavascriptInterface(new PayUJavaScriptInterface(), "PayUMoney");

        String postData = getPostString();

        // The body is a form-encoded string sent as UTF-8 bytes, so the WebView submits it like an
        // HTML form POST.
        webviewPayment.postUrl("https://secure.payu.in/_payment", EncodingUtils.getBytes(postData, "utf-8"));
        webviewPayment.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                System.out.println("Url"+url);
                System.out.println("surl"+paymentObj.surl);
                System.out.println("furl"+paymentObj.furl);

                System.out.println("amountnew"+paymentObj.amount);
                // URLs are compared by exact string equality, so a success URL with an extra query
                // string or trailing slash matches neither branch.
                if (url.equals(paymentObj.surl)) {
                    Intent intent = new Intent(PayumoneyActivity.this, SuccessActivity.class);
                    intent.putExtra("paymentObj", paymentObj);
                    intent.putExtra("txnid", paymentObj.txnid);
                    intent.putExtra("amount", paymentObj.amount);
                    intent.putExtra("firstname", paymentObj.firstname);
                    intent.putExtra("phone", paymentObj.phone);
                    intent.putExtra("email", emails);
                    intent.putExtra("dateTime", dateTime);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The intent is only prepared here; sendDataToServer starts it after the
                    // status call returns something other than "-1".
                    sendDataToServer(intent, orderid, amount, userName, MobileNo, "completed", "Payment Success.");
                    Log.e("status", "true");
                } else if (url.equals(paymentObj.furl)) {
                    Intent intent = new Intent(PayumoneyActivity.this, FailActivity.class);
                    intent.putExtra("paymentObj", paymentObj);
                    intent.putExtra("txnid", paymentObj.txnid);
                    intent.putExtra("amount", paymentObj.amount);
                    intent.putExtra("firstname", paymentObj.firstname);
                    intent.putExtra("phone", paymentObj.phone);
                    intent.putExtra("email", emails);
                    // Only the failure screen gets the order id.
                    intent.putExtra("orderid", orderid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    sendDataToServer(intent, orderid, amount, userName, MobileNo, "canceled", "Payment Failed.");
                    Log.e("status", "false");

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading into this same view and returning true keeps every link and redirect
                // inside the WebView.
                view.loadUrl(url);
                System.out.println("Calling Me..");
                return true;
            }

            public void onReceivedSslError(WebView view) {
                Log.e("Error", "Exception caught!");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow calls onBackPressed, which is empty here, so it has no effect.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
    }

    private String getPostString() {
        // Generate the hash using the parameters.
        String txnid = paymentObj.txnid;
        String amount = paymentObj.amount;
        String firstname = paymentObj.firstname;
        // Email comes from the emails field; productinfo is the same fixed text onCreate wrote
        // into the object.
        String email = emails;
        String productinfo = "Wishmart Payment";
        String phone = paymentObj.phone;

        System.out.println("amountNew"+amount);

        StringBuilder postQueryBuilder = new StringBuilder();

        postQueryBuilder.append("key=").append("YOUR_WISHMART_MERCHANT_KEY").append("&");
        postQueryBuilder.append("txnid=").append(txnid).append("&");
        postQueryBuilder.append("amount=").append(amount).append("&");

        postQueryBuilder.append("productinfo=").append(Uri.encode(productinfo)).append("&");
        postQueryBuilder.append("firstname=").append(Uri.encode(firstname)).append("&");
        postQueryBuilder.append("email=").append(Uri.encode(email)).append("&");

        // area goes into the body only and is not part of the hash input below.
        postQueryBuilder.append("area=").append("Nashik").append("&");

        postQueryBuilder.append("phone=").append(Uri.encode(phone)).append("&");

        postQueryBuilder.append("surl=").append(paymentObj.surl).append("&");
        postQueryBuilder.append("furl=").append(paymentObj.furl).append("&");

        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // Same layout as the body fields minus phone and area:
            // key|txnid|amount|productinfo|firstname|email|, then ten empty fields and the salt,
            // with values not URI-encoded.
            stringBuilder.append("YOUR_WISHMART_MERCHANT_KEY").append("|");
            stringBuilder.append(txnid).append("|");
            stringBuilder.append(amount).append("|");
            stringBuilder.append(productinfo).append("|");
            stringBuilder.append(firstname).append("|");
            stringBuilder.append(email).append("|");
            stringBuilder.append("||||||||||");
            stringBuilder.append("YOUR_WISHMART_MERCHANT_SALT");
            digest.update(stringBuilder.toString().getBytes());

            byte[] hashValInByte = digest.digest();
            String hash = bytesToHexString(hashValInByte);

            postQueryBuilder.append("hash=").append(hash).append("&");
            Log.i(TAG, "SHA result is " + hash);
        } catch (NoSuchAlgorithmException e) {
            // If SHA-512 is unavailable, the body is posted without a hash field.
            e.printStackTrace();
        }
        postQueryBuilder.append("service_provider=").append("payu_paisa");

        return postQueryBuilder.toString();
    }

    /**
     * Two lowercase hex characters per byte, with single digits zero-padded; for example, byte 5
     * gives "05" and byte -16 gives "f0".
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    private final class PayUJavaScriptInterface {
        PayUJavaScriptInterface() {
        }
    }

    /**
     * Calls submitPaymentStatus directly on a new Thread and hands its outcome back through
     * runOnUiThread, because the dialog, toasts and activity start must run on the UI thread.
     */
    public void sendDataToServer(final Intent intent, final String orderid, final String amount, final String userName, final String MobileNo, final String InstaResponse, final String reason) {
        if (Utils.isInternet(PayumoneyActivity.this)) {
            if (Utils.isInternet(this)) {
                // Not cancelable, so the screen stays blocked until the finally block dismisses
                // it.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Loading..");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            final String response = InstaPaymentServices.submitPaymentStatus(orderid, amount, userName, MobileNo, InstaResponse, reason);
                            System.out.println("addOrderResponse: " + response);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the exact string "-1" counts as a failure; any other
                                    // response starts the prepared intent.
                                    if (response.equals("-1")) {
                                        Toast.makeText(PayumoneyActivity.this, "Error in placed order", Toast.LENGTH_LONG).show();
                                    } else {
                                        // finish() right after starting the result screen removes
                                        // this payment screen from the back stack.
                                        startActivityForResult(intent, TO_COMPLETE);
                                        finish();
                                    }
                                }
                            });
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PayumoneyActivity.this, "Error in placed order", Toast.LENGTH_LONG).show();
                                }
                            });
                        } finally {
                            // Queued after the success or error runnable, so on the UI thread the
                            // dialog is dismissed after that outcome is shown, whether the call
                            // returned or threw.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            });
                        }
                    }
                };
                thread.start();
            }
        } else {
            // Without a connection nothing is submitted and no result screen opens.
            Toast.makeText(PayumoneyActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
        }
    }

}

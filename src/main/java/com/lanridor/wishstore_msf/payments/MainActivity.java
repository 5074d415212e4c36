/*
 * Runs a hosted payment page inside a WebView. onCreate builds a form body from the
 * PaymentDataPOJO in the launching intent, signs it with a SHA-512 hash and posts it to the
 * gateway's payment endpoint. The WebViewClient checks each finished page, and when its URL equals
 * the success or failure URL in that same object, sendDataToServer reports the status to the app's
 * web service. SuccessActivity or FailActivity opens only after that service answers with code
 * 200. Back and the toolbar home arrow both ask for confirmation before closing.
 */
package com.lanridor.wishstore_msf.payments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.PaymentDataPOJO;
import com.lanridor.wishstore_msf.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private final static String TAG = "NewsStackActivity";
    WebView webviewPayment, mwebview;
    /**
     * Read once from the launching intent in onCreate. It must be set before getPostString runs,
     * because the post body, the page callbacks and the status report all read it.
     */
    private PaymentDataPOJO paymentDataPOJO;
    /**
     * Replaced on each sendDataToServer call, including each 205 repeat, and dismissed by
     * whichever response callback runs.
     */
    private ProgressDialog pDialog;
    private SharedPreferenceManager sp;

    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = new SharedPreferenceManager(MainActivity.this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Make Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // Must be present, since getPostString and onPageFinished dereference it without a null
        // check.
        paymentDataPOJO = (PaymentDataPOJO) getIntent().getSerializableExtra("paymentDataPOJO");

        webviewPayment = (WebView) findViewById(R.id.webView1);

        // JavaScript and DOM storage let the payment pages run their scripts, and the
        // multiple-window settings let those scripts open new windows without a user gesture.
        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.getSettings().setLoadWithOverviewMode(true);

        webviewPayment.getSettings().setUseWideViewPort(true);

        // No cache, so every payment page load goes to the network.
        webviewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewPayment.getSettings().setSupportMultipleWindows(true);
        webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webviewPayment.addJavascriptInterface(new PayUJavaScriptInterface(), "PayUMoney");

        // Built before the post: a form-encoded string sent as UTF-8 bytes, so the WebView submits
        // it like an HTML form POST.
        String postData = getPostString();

        webviewPayment.postUrl("https://secure.payu.in/_payment", EncodingUtils.getBytes(postData, "utf-8"));
        webviewPayment.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // URLs are compared by exact string equality, so a success URL that comes back
                // with an extra query string or trailing slash matches neither branch and the user
                // stays on that page.
                if (url.equals(paymentDataPOJO.surl)) {
                    Intent intent = new Intent(MainActivity.this, SuccessActivity.class);
                    intent.putExtra("txnid", paymentDataPOJO.txnid);
                    intent.putExtra("amount", paymentDataPOJO.amount);
                    intent.putExtra("firstname", paymentDataPOJO.firstname);
                    intent.putExtra("phone", paymentDataPOJO.phone);
                    intent.putExtra("email", paymentDataPOJO.email);
                    // The intent is only prepared here; sendDataToServer starts it after the
                    // server confirms, so on any other answer the user stays on this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.e("status", "true");
                    sendDataToServer(intent, paymentDataPOJO, "completed");
                } else if (url.equals(paymentDataPOJO.furl)) {
                    Intent intent = new Intent(MainActivity.this, FailActivity.class);
                    // The failure screen also gets the whole object, not just the separate fields
                    // the success screen gets.
                    intent.putExtra("paymentDataPOJO", paymentDataPOJO);
                    intent.putExtra("txnid", paymentDataPOJO.txnid);
                    intent.putExtra("amount", paymentDataPOJO.amount);
                    intent.putExtra("firstname", paymentDataPOJO.firstname);
                    intent.putExtra("phone", paymentDataPOJO.phone);
                    intent.putExtra("email", paymentDataPOJO.email);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.e("status", "false");
                    sendDataToServer(intent, paymentDataPOJO, "canceled");
                }
            }

            // Loading the URL into this same view and returning true keeps every link and redirect
            // inside the WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        // The toolbar arrow goes through the same confirmation dialog as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Yes closes the activity without reporting any status to the server; No only dismisses
        // the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Stop Transaction");
        builder.setMessage("Are you sure you want to stop transaction process?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private String getPostString() {
        // Generate the hash using the parameters.
        String txnid = paymentDataPOJO.txnid;
        String amount = paymentDataPOJO.amount;
        String firstname = paymentDataPOJO.firstname;
        String email = paymentDataPOJO.email;
        String productinfo = paymentDataPOJO.productinfo;
        String phone = paymentDataPOJO.phone;

        // Fields are joined as name=value&. The last field, service_provider, has no trailing
        // separator.
        StringBuilder postQueryBuilder = new StringBuilder();

        postQueryBuilder.append("key=").append("YOUR_PAYU_MERCHANT_KEY").append("&");
        postQueryBuilder.append("txnid=").append(txnid).append("&");
        postQueryBuilder.append("amount=").append(amount).append("&");

        // Only the free-text fields are URI-encoded in the body; txnid, amount and the two URLs go
        // in as they are.
        postQueryBuilder.append("productinfo=").append(Uri.encode(productinfo)).append("&");
        postQueryBuilder.append("firstname=").append(Uri.encode(firstname)).append("&");
        postQueryBuilder.append("email=").append(Uri.encode(email)).append("&");
        postQueryBuilder.append("phone=").append(Uri.encode(phone)).append("&");

        postQueryBuilder.append("surl=").append(paymentDataPOJO.surl).append("&");
        postQueryBuilder.append("furl=").append(paymentDataPOJO.furl).append("&");

        // The hash input is key|txnid|amount|productinfo|firstname|email|, then ten more pipes and
        // the salt, which makes ten empty fields between email and salt. Values here are raw, not
        // URI-encoded, and phone is not included.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            stringBuilder.append("YOUR_PAYU_MERCHANT_KEY").append("|");
            stringBuilder.append(txnid).append("|");
            stringBuilder.append(amount).append("|");
            stringBuilder.append(productinfo).append("|");
            stringBuilder.append(firstname).append("|");
            stringBuilder.append(email).append("|");
            stringBuilder.append("||||||||||");
            stringBuilder.append("YOUR_PAYU_MERCHANT_SALT");
            // getBytes() without an argument uses the platform default charset.
            digest.update(stringBuilder.toString().getBytes());

            byte[] hashValInByte = digest.digest();
            // SHA-512 yields 64 bytes, so the hash is 128 lowercase hex characters.
            String hash = bytesToHexString(hashValInByte);

            postQueryBuilder.append("hash=").append(hash).append("&");
            Log.i(TAG, "SHA result is " + hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        postQueryBuilder.append("service_provider=").append("payu_paisa");

        return postQueryBuilder.toString();
    }

    /**
     * Masks each signed byte with 0xFF to get 0..255, then pads one-digit results with a leading
     * zero. So byte -1 gives "ff", byte 10 gives "0a", and every input byte gives exactly two
     * characters.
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
     * Sends pay_status for the transaction to the app's web service, and starts the given intent
     * only when the service answers with error code 200. With no connection it shows a toast and
     * the intent is never started.
     */
    public void sendDataToServer(final Intent intent, final PaymentDataPOJO paymentDataPOJO, final String pay_status) {
        if (Utils.isInternet(MainActivity.this)) {
            sp.connectDB();
            // The member id is read between connectDB and closeDB; the rest of the method uses
            // only the local copy.
            final String member_id = sp.getString("member_id");
            sp.closeDB();

            // Not cancelable, so it blocks the screen until onSuccess or onFailure dismisses it.
            pDialog = ProgressDialog.show(MainActivity.this, null, null, true);
            pDialog.setContentView(R.layout.progress_dialog);
            pDialog.setMessage("Verifying..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            RequestParams params = new RequestParams();

            params.put("txnid", paymentDataPOJO.txnid);
            params.put("member_id", member_id);
            params.put("pay_status", pay_status);
            params.put("payment_type_id", paymentDataPOJO.paymentTypeId);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is given in milliseconds: 100 * 1000 = 100 seconds.
            client.setTimeout(100 * 1000);
            client.get("" + Utils.WEBSERVICEURL, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] response) {

                    pDialog.dismiss();
                    Log.e("response : ", new String(response));
                    try {
                        JSONObject json = new JSONObject(new String(response));
                        // On 200 it starts the result screen and finishes. On 205 it repeats the
                        // whole request with the same arguments, showing a new dialog. Any other
                        // code, or a body without an "error code" string, only dismisses the
                        // dialog and leaves the user here.
                        if (json.getString("error code").equals("200")) {
                            startActivity(intent);
                            MainActivity.this.finish();
                        } else if (json.getString("error code").equals("205")) {
                            sendDataToServer(intent, paymentDataPOJO, pay_status);
                        }
                    } catch (Exception e) {
                        Log.e("Error: ", e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] response, Throwable error) {
                    // The status was not reported: say so, the user can leave with back
                    pDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Error in placed order", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(MainActivity.this, "No internet connection available", Toast.LENGTH_LONG).show();
        }
    }

}

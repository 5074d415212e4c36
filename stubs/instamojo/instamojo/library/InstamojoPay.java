// Stand-in for the Instamojo payment library (instamojo.library); not the real library. Written
// from the app's caller (InstaPaymentActivity). Billing service stand-in: it never takes a
// payment, and ONLY "unpaid" is ever answered (the listener's onFailure).
package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Starts a payment. This stand-in takes no payment: start() always answers unpaid through
 * InstapayListener.onFailure, posted on the main thread.
 */
public class InstamojoPay extends BroadcastReceiver {

    /** Code given to onFailure when the payment was not made. */
    private static final int NOT_PAID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // nothing is ever broadcast to it
    }

    /** Starts the payment described by pay (email, phone, amount, ...): always answers unpaid. */
    public void start(Activity activity, JSONObject pay, final InstapayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(NOT_PAID, "Payment not completed: no payment service available");
            }
        });
    }
}

package com.lanridor.wishstore_msf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared helpers: the network check and the payment status service.
 */
public class Utils {

    /** The shop's payment status service and the token it takes. */
    public static final String WEBSERVICEURL = WebserviceUtils.serverUrl + "/PaymentStatus";
    public static final String TOKEN = "wishstore";

    public static boolean isInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

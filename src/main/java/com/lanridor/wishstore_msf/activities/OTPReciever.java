/*
 * Receives incoming SMS broadcasts and passes each message body on to in-app listeners. It does
 * this through a local broadcast with action "otp" and extra "message". Every PDU in the "pdus"
 * extra is decoded separately, so a multi-part SMS produces one local broadcast per part.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class OTPReciever extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();
        try {

            // With no extras nothing is done. Any exception while decoding is logged, and the
            // remaining PDUs are skipped.
            if (bundle != null) {

                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                for (int i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    String message = currentMessage.getDisplayMessageBody();
                    // substring from 0 to the body's length yields the whole body unchanged.
                    String messages = message.substring(0, message.length());

                    Log.i("SmsReceiver", "senderNum: " + phoneNumber);

                    // Forward the SMS body to local listeners waiting for the OTP
                    Intent serviceIntent = new Intent("otp");
                    serviceIntent.putExtra("message", messages);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(serviceIntent);
                }
            }
        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" + e);
        }
    }
}

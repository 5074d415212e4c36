// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging); not the real library.
// Written from the app's caller (WishStoreMessagingService): only the members it overrides. The push
// service is not rebuilt: a message reaches the app only when code (the tests) calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push-message service. */
public class FirebaseMessagingService extends Service {

    /** Called with each message pushed to this device. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called with the device's new token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging); not the real library.
// Written from the app's caller (WishStoreMessagingService): only the members it calls, and the
// constructor from the message's extras, as the real class has.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A pushed message: its data payload, key to value. */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            data.put(key, bundle.getString(key));
        }
        return data;
    }
}

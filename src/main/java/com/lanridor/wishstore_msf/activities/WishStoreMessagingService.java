/*
 * Receives push messages and token changes from Firebase Cloud Messaging. onMessageReceived copies
 * the data payload into a NotificationObject, dates it with MainDashboardActivity.getDate and
 * inserts it through a new DataManager. onNewToken saves the new token through
 * SharedPreferenceManager.
 */
package com.lanridor.wishstore_msf.activities;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.NotificationObject;

import java.util.Calendar;

/**
 * The app's push-message service: stores each message's "title" and "message" in the local
 * notification table with today's date, and keeps the device token in the setting "FCM_TOKEN".
 */
public class WishStoreMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationObject notificationObject = new NotificationObject();
        // Only the data payload is read; a key missing from it leaves that field null.
        notificationObject.title = remoteMessage.getData().get("title");
        notificationObject.message = remoteMessage.getData().get("message");
        // The current time goes in as milliseconds written as a string, the form getDate is given
        // here.
        notificationObject.date = MainDashboardActivity.getDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));

        DataManager dataManager = new DataManager(this);
        dataManager.open();
        dataManager.insertNotification(notificationObject);
        dataManager.close();
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferenceManager prefManager = new SharedPreferenceManager(this);
        prefManager.connectDB();
        // setString only stages the value in the editor; closeDB commits it, so both calls are
        // needed.
        prefManager.setString("FCM_TOKEN", token);
        prefManager.closeDB();
    }
}

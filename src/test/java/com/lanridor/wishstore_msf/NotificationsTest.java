/*
 * Checks that the manifest routes Firebase messaging events to the app's messaging service. It
 * then hands two messages to that service directly and opens the drawer's notification list, which
 * must show both, the later one first, each with its title, body and today's date.
 */
package com.lanridor.wishstore_msf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.activities.NotificationListActivity;
import com.lanridor.wishstore_msf.activities.WishStoreMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The test plays the push service: the messages it hands the app's service show in the drawer's Notifications. */
public class NotificationsTest extends AppTestBase {

    @Test
    public void pushedMessagesShowInNotificationsNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // This is the intent action the Firebase library uses for a message, limited to this
        // package; the first service that matches it must be the app's.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        assertEquals(WishStoreMessagingService.class.getName(),
                context.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        // Logging in comes first, because for a guest the drawer's Notifications item starts the
        // login screen.
        loginAs(1, "Ravi", "9876543210");
        WishStoreMessagingService service = Robolectric.buildService(WishStoreMessagingService.class).create().get();
        service.onMessageReceived(message("Diwali sale", "20% off at Rum"));
        service.onMessageReceived(message("Order shipped", "Your order 12 is on its way"));

        MainDashboardActivity dashboard = start(MainDashboardActivity.class, null);
        drawer(dashboard, R.id.navigation_item_notifications);
        NotificationListActivity list = start(NotificationListActivity.class, nextStarted(dashboard));
        waitUntil(() -> true);

        // Today's date is built in the same yyyy-MM-dd form the list shows, in the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String text = screenText(list);
        // The screen text must match exactly: the heading, then the second message before the
        // first, each followed by the date.
        assertEquals(text, "Notifications\nOrder shipped\nYour order 12 is on its way\n" + today
                + "\nDiwali sale\n20% off at Rum\n" + today + "\n", text);
    }

    /**
     * Builds a message whose data holds just the title and message keys, the two values the list
     * is expected to show.
     */
    private static RemoteMessage message(String title, String message) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", message);
        return new RemoteMessage(data);
    }
}

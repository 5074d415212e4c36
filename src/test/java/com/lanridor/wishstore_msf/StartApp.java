package com.lanridor.wishstore_msf;

import android.app.Activity;

import org.junit.Test;

import shopserver.ShopServer;

/**
 * The README's start: the shop's server stand-in, then the launcher activity named by the
 * manifest's MAIN/LAUNCHER filter, in Robolectric; prints what the first screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = launcher();
        waitUntil(() -> true);
        System.out.println("Server stand-in: " + ShopServer.baseUrl());
        System.out.println("Started " + activity.getClass().getName() + "; the screen shows:");
        System.out.println(screenText(activity));
    }
}

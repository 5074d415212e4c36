package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The README's start: the shop's server stand-in, then the launcher activity named by the
 * manifest's MAIN/LAUNCHER filter, in Robolectric; prints what the first screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        waitUntil(() -> true);
        System.out.println("Server stand-in: " + ShopServer.baseUrl());
        System.out.println("Started " + launcher.activityInfo.name + "; the screen shows:");
        System.out.println(screenText(activity));
    }
}

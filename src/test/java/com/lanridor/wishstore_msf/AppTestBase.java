package com.lanridor.wishstore_msf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.wishstore_msf.activities.AreaList;
import com.lanridor.wishstore_msf.activities.MainDashboardActivity;
import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the shop's server stand-in runs for each test with the data file's data,
 * and the helpers drive the real screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        ShopServer.start();
    }

    @After
    public void stopServer() {
        ShopServer.stop();
    }

    /** Starts a screen through its whole life cycle up to resumed. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread's posted work until the condition holds (worker threads post their results). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits until the screen shows the text somewhere. */
    public static void waitForText(Activity activity, String text) {
        waitUntil(() -> screenText(activity).contains(text));
    }

    /** All the texts that the screen shows, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Stores a login the way the app's OTP screen does, for a customer of the data file. */
    public static void loginAs(int customerId, String name, String mobile) {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        prefs.setBoolean("isLogging", true);
        prefs.setInt("CustomerId", customerId);
        prefs.setString("UserId", String.valueOf(customerId));
        prefs.setString("Name", name);
        prefs.setString("CustName", name);
        prefs.setString("Mobile", mobile);
        prefs.setString("area", "Mumbai");
        prefs.closeDB();
    }

    /** The screen that the activity started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity has started a screen and returns its intent. */
    public static Intent waitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    public static void assertStarted(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Waits until the screens' worker threads (their own Thread subclasses) are done and their results shown. */
    public static void settle() {
        waitUntil(() -> !workerAlive() && idled() && !workerAlive());
    }

    private static boolean workerAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.lanridor.wishstore_msf")) return true;
        }
        return false;
    }

    private static boolean idled() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Starts the activity named by the manifest's MAIN/LAUNCHER filter with the launcher's intent. */
    public static Activity launcher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, main).setup().get();
    }

    /** Taps a drawer item the way the user does, through the NavigationView's listener. */
    public static void drawer(MainDashboardActivity dashboard, int item) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Picks the area of the given row through the real AreaList and hands its result back. */
    public static ShadowActivity.IntentForResult pickArea(Activity a, int row) {
        a.findViewById(R.id.txt_Header).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        AreaList areas = start(AreaList.class, pick.intent);
        ListView lv = areas.findViewById(R.id.listArea);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        lv.performItemClick(null, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        return pick;
    }

    /**
     * Runs the cropper stand-in on a small image file, as if the user picked it; returns its result. Its pick
     * request is taken off the started list, which all screens share, so that it is not taken for the caller's next.
     */
    public static Intent cropperResult(Intent cropIntent) throws IOException {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bill.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        Intent pick = nextStarted(crop);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    /** Puts a product of the stand-in's data into the cart as the product screen does. */
    public static void addToCart(String productId, int quantity) {
        ShopData.Product p = ShopServer.data().product(productId);
        CartData c = new CartData();
        c.CartId = "1";
        c.ProductId = p.ProductId;
        c.ProductName = p.ProductName;
        c.ProductThumb = ShopData.url(p.ProductThumb);
        c.UnitQuantity = p.Size;
        c.UnitPrice = p.UnitPrice;
        c.Unit = p.Unit;
        c.Size = p.Size;
        c.QualityType = p.QualityType;
        c.MinQty = p.MinQty;
        c.isNew = p.isNew;
        c.CategoryId = p.CategoryId;
        c.StoreId = p.StoreId;
        c.StoreName = ShopServer.data().store(p.StoreId).StoreName;
        c.isFavoriates = "false";
        c.CustomerId = "";
        c.Quantity = quantity;
        DataManager db = new DataManager(RuntimeEnvironment.getApplication());
        db.open();
        db.insertProductToCart(c);
        db.close();
    }

    /** The names of the products that a product grid holds, in its order. */
    public static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((ProductsData) grid.getAdapter().getItem(i)).ProductName);
        return out;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Runs the main dashboard screen. onCreate reads the login flag, name and mobile from
 * SharedPreferenceManager, fills the drawer header, starts a background load of slider images, and
 * wires the tiles, search box, menu and drawer entries to other activities, many of them gated on
 * isLogin or isNetworkAvailable. onResume starts a Timer that moves landingPager every six
 * seconds, and onPause cancels it. Uploading a licence runs as a chain: a confirmation dialog, the
 * CropImage picker, onActivityResult recompressing the crop into a timestamped JPEG, a worker
 * thread sending it by FTP, and the completion callback calling CustomerRegistration with the file
 * name held in strPhoto.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.MyPagerAdapter;
import com.lanridor.wishstore_msf.adapter.MyPagerAdapterNew;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.ImageSliderObject;
import com.lanridor.wishstore_msf.obj.LoginParser;
import com.lanridor.wishstore_msf.webcalls.LoginServices;
import com.lanridor.wishstore_msf.webcalls.WishListServices;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainDashboardActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {



    private NavigationView navigationView;

    private LinearLayout lytOffersHunt,lytViewPastOrders,lytSteps,lytApply,lytUpload;
    private TextView txtApply, txtProof, txtSteps;

    private RelativeLayout searchLyt;
    private EditText edtSearch;
    private ImageView imgSearch;

    /**
     * Read once in onCreate from the "isLogging" preference, and it decides whether drawer entries
     * open their screen or LoginActivity; logout writes the preference and finishes the activity
     * instead of changing this field.
     */
    private Boolean isLogin;

    private LoginParser loginParser;

    private String mobNo,userName;

    public RelativeLayout rlUpper;
    private ViewPager landingPager;

    private MyPagerAdapter myPagerAdapter;
    private MyPagerAdapterNew mpAdapter;

    /**
     * A fresh Timer is made on each onResume and cancelled in onPause, because a cancelled Timer
     * cannot be scheduled again; page is the index RemindTask will show next.
     */
    private Timer timer;
    private int page = 0;

    /**
     * Assigned on the slider worker thread from WishListServices.getSliderImages(), cast from the
     * returned list type to ArrayList.
     */
    private ArrayList<ImageSliderObject> sliderImagelist;

    /**
     * Built in onCreate and shown and hidden around the upload; CustomerRegistration replaces it
     * with a new dialog, so later show and hide calls act on that one.
     */
    private ProgressDialog pDialog;


     /**
      * Request code for the cropper result; the cart screen uses the literal 200, and
      * onActivityResult tells the two apart by these codes.
      */
     private int IMAGE_CODE_1 = 1;
    private Uri imageUrl1;
    /**
     * Set to true only in the upload completed callback.
     */
    private boolean isImageUpload;
    /**
     * First holds the crop result URI as text, then just the name of the recompressed file, which
     * CustomerRegistration sends to the server.
     */
    private String strPhoto="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /* Allow network operations on main thread */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        /* Connect to preference manager */
        prefManager = new SharedPreferenceManager(this);
        // Each read or write of preferences here is wrapped in connectDB and closeDB; logout and
        // CustomerRegistration follow the same pairing.
        prefManager.connectDB();
        isLogin = prefManager.getBoolean("isLogging");
        mobNo = prefManager.getString("Mobile");
        userName = prefManager.getString("Name");
        prefManager.closeDB();

        // Not cancelable, so the user cannot dismiss it while the upload thread is running; it is
        // closed through hideProgressDialog.
        pDialog = new ProgressDialog(MainDashboardActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);


        // Returns at once; without a network nothing is loaded, and otherwise the adapter is set
        // later on the UI thread.
        getImageSlider();

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MainDashboardActivity.this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer's header at index 0 holds the welcome name and mobile views filled from the
        // preferences read above.
        View headerview = navigationView.getHeaderView(0);
        TextView txtname = headerview.findViewById(R.id.txtWelcomeName);
        TextView txtMobile = headerview.findViewById(R.id.txtWelcomeMobile);

        txtname.setText(userName);
        txtMobile.setText(mobNo);


        // Hide the login menu item when already logged in
        if (isLogin) {
            hideItem();
        }

        lytOffersHunt = findViewById(R.id.lytOffersHunt);
        lytViewPastOrders = findViewById(R.id.lytViewPastOrders);
        txtApply = findViewById(R.id.txtApply);
        txtProof = findViewById(R.id.txtProof);
        txtSteps = findViewById(R.id.txtSteps);
        lytApply = findViewById(R.id.lytApply);
        lytSteps = findViewById(R.id.lytSteps);
        lytUpload = findViewById(R.id.lytUpload);

        searchLyt = findViewById(R.id.searchLyt);
        edtSearch = findViewById(R.id.edtSearch);
        imgSearch =  findViewById(R.id.btnSearch);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string shows the toast; text made of spaces is passed on
                // as the store name.
                String itemName = edtSearch.getText().toString();

                if(itemName.equals("")){
                    Toast.makeText(MainDashboardActivity.this,"Please enter store Name",Toast.LENGTH_LONG).show();
                }else {
                    // The search bar is hidden before leaving, and nothing in this class makes it
                    // visible again.
                    searchLyt.setVisibility(View.GONE);

                    Intent intent = new Intent(MainDashboardActivity.this, SearchProductListActivity.class);
                    intent.putExtra("StoreName", itemName);
                    // The store type is sent as the string "3", the same value the map list and
                    // the search menu item pass.
                    intent.putExtra("StoreTypeId", "3");
                    intent.putExtra("isFromMainDashboard",true);
                    startActivity(intent);
                }
            }
        });

        rlUpper = findViewById(R.id.rlUpper);
        landingPager = findViewById(R.id.landingPager);

        // metrices comes from BaseActivity; the top area is set to a quarter of the screen height,
        // so 1920 pixels gives 480. The new height takes effect on the layout pass that
        // requestLayout has scheduled.
        Double d = new Double(metrices.heightPixels*0.25);
        rlUpper.requestLayout();
        rlUpper.getLayoutParams().height = d.intValue();


        lytSteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(MainDashboardActivity.this,ApplyLicenseActivity.class));
            }
        });

        lytViewPastOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainDashboardActivity.this,OrderListActivity.class);
                startActivity(in);
            }
        });

        lytOffersHunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map list needs the network, so without it only a toast is shown and no
                // activity starts.
                if(isNetworkAvailable()) {
                    Intent in = new Intent(MainDashboardActivity.this, StoresMapListActivity.class);
                    in.putExtra("StoreTypeId", "3");
                    startActivity(in);
                }else {
                    Toast.makeText(MainDashboardActivity.this,"No internet collection not available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        lytApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aaplesarkar.mahaonline.gov.in/"));
                startActivity(browserIntent);
            }
        });


        lytUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before opening the cropper; choosing No leaves the dialog
                // to close on its own.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainDashboardActivity.this);
                alertDialogBuilder.setTitle("Upload Liquor License");
                alertDialogBuilder.setMessage("Are you sure you want to upload Liquor License?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int which) {
                        // The cropper's result returns to onActivityResult under IMAGE_CODE_1,
                        // where the image is saved and uploaded.
                        Intent intent = CropImage.activity(null).getIntent(MainDashboardActivity.this);
                        intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".jpg")));
                        startActivityForResult(intent, IMAGE_CODE_1);
                    }

                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertDialogBuilder.show();
            }
        });


    }

    /**
     * Finds the navigation view again and hides the login entry; onCreate calls it only when
     * isLogin is true.
     */
    private void hideItem()
    {
        navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.navigation_item_login).setVisible(false);
    }


    @Override
    public void onBackPressed() {
        // getRunningTasks(10) returns at most ten tasks, and the first one is the task this
        // activity runs in.
        ActivityManager mngr = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so the back press does not leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // When this dashboard is the only activity in its task and on top, back would close
            // the app, so a confirmation is asked first; otherwise back works as usual.
            if (taskList.get(0).numActivities == 1
                    && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Close Application");
                alertDialogBuilder.setMessage("Are you sure you want to close the app?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int which) {
                        finish();
                    }

                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertDialogBuilder.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search and favourites consume the event by returning true, and any other item goes to
        // the superclass.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            Intent i = new Intent(MainDashboardActivity.this,SearchByStoreOrProduct.class);
            i.putExtra("StoreTypeId", "3");
            startActivity(i);

            return true;
        }
        if (id == R.id.action_fav) {
            if(isNetworkAvailable()) {
                Intent intent = new Intent(MainDashboardActivity.this, FavouriteStoreActivity.class);
                startActivity(intent);
            }else {
                Toast.makeText(MainDashboardActivity.this,"No internet collection not available",Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Orders, addresses, help, add bill, notifications and points need a login and send the
        // user to LoginActivity otherwise; orders, addresses, points and rewards also check the
        // network.
        switch (id) {
            case R.id.navigation_item_orders:
                /* Check login */
                if(isLogin) {
                    if(isNetworkAvailable()) {
                        Intent i = new Intent(MainDashboardActivity.this, OrderListActivity.class);
                        startActivity(i);
                    }else {
                        Toast.makeText(MainDashboardActivity.this,"No internet collection not available",Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    Intent i = new Intent(MainDashboardActivity.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.navigation_item_address:
                /* Check login */
                if(isLogin) {
                    if(isNetworkAvailable()) {
                        Intent i = new Intent(MainDashboardActivity.this, AddressListActivity.class);
                        startActivity(i);
                    }else {
                        Toast.makeText(MainDashboardActivity.this,"No internet collection not available",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Intent i = new Intent(MainDashboardActivity.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.navigation_item_cart:
                // The variable i declared in this case is reused by the later cases, because every
                // case of a switch shares one scope. The cart is opened for a result with code
                // 200, and a RESULT_OK answer makes onActivityResult finish this dashboard.
                Intent i = new Intent(MainDashboardActivity.this,CartProductsActivity.class);
                i.putExtra("dashboard", true);
                startActivityForResult(i,200);
                break;
            case R.id.navigation_item_fav:
                i = new Intent(MainDashboardActivity.this,FavouriteProductsActivity.class);
                startActivity(i);
                break;
            case R.id.navigation_item_rateus:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lanridor.wishstore_msf"));
                startActivity(i);
                break;
            case R.id.navigation_item_share:
                //Create intent
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("text/plain");
                //Set share text in the intent
                shareintent.putExtra(Intent.EXTRA_TEXT,
                        "Download  Wishmart App at " + "https://play.google.com/store/apps/details?id=com.lanridor.wishstore_msf");
                startActivity(Intent.createChooser(shareintent, "Share using"));
                break;

            case R.id.navigation_item_reward:
                if(isNetworkAvailable()) {
                    startActivity(new Intent(MainDashboardActivity.this, RewardActivity.class));
                }else {
                    Toast.makeText(MainDashboardActivity.this,"No internet collection not available",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.navigation_item_help:
                /* Check login */
                if(isLogin) {
                    Intent in = new Intent(MainDashboardActivity.this,FeedbackActivity.class);
                    startActivity(in);
                }else {
                    Intent in = new Intent(MainDashboardActivity.this,LoginActivity.class);
                    startActivity(in);
                }
                break;
            case R.id.navigation_item_logout:
                /* Clear stored login details */
                prefManager.connectDB();
                prefManager.setBoolean("isLogging", false);
                prefManager.setString("Mobile", "");
                prefManager.setString("Name", "");
                prefManager.setString("area", "Mumbai");
                prefManager.setString("email", "");
                prefManager.setInt("CustomerId", -1);
                prefManager.setString("UserId", "");
                prefManager.closeDB();
                finish();
                Intent intent = new Intent(MainDashboardActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.navigation_item_contactus:

                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000000000"));
                startActivity(dialIntent);

                break;

            case R.id.navigation_item_add_bill:

                if (isLogin) {

                    Intent in = new Intent(MainDashboardActivity.this, AddBills.class);
                    startActivity(in);

                } else {
                    Intent in = new Intent(MainDashboardActivity.this, LoginActivity.class);
                    startActivity(in);
                }
                break;
            case R.id.navigation_item_notifications:
            /* Check login */
                if(isLogin) {
                    Intent in = new Intent(MainDashboardActivity.this,NotificationListActivity.class);
                    startActivity(in);
                }else {
                    Intent in = new Intent(MainDashboardActivity.this,LoginActivity.class);
                    startActivity(in);
                }
                break;
            case R.id.navigation_item_my_points:
            /* Check login */
                if(isLogin) {
                    if(isNetworkAvailable()) {
                        Intent in = new Intent(MainDashboardActivity.this, MyPointsActivity.class);
                        startActivity(in);
                    }else {
                        Toast.makeText(MainDashboardActivity.this,"No internet collection not available",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Intent in = new Intent(MainDashboardActivity.this,LoginActivity.class);
                    startActivity(in);
                }
                break;
            case R.id.navigation_item_login:

                Intent login = new Intent(MainDashboardActivity.this, LoginActivity.class);
                startActivity(login);
                break;
        }

        // Runs after every case, including unknown ids; returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Fetching runs on a plain thread, so the network call does not block the UI, and the adapter
     * is created and set back on the UI thread. Any exception is only printed, so the pager stays
     * empty.
     */
    private void getImageSlider(){
        if (isNetworkAvailable()) {

        new Thread() {
            public void run() {
                    try {
                        /* Get slider images from server */
                        sliderImagelist = (ArrayList<ImageSliderObject>) WishListServices.getSliderImages();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                /* Set slider adapter */
                                myPagerAdapter = new MyPagerAdapter(MainDashboardActivity.this);
                                landingPager.setAdapter(myPagerAdapter);
            }
        });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
}
}.start();
        }
}
    /**
     * Runs on the Timer's own thread and posts the page change to the UI thread. page goes 0, 1,
     * 2, 3 and then back to 0, and each change scrolls smoothly.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    landingPager.setCurrentItem(page,true);
                    page++;
                    if (page > 3) {
                        page = 0;
                    }
                }
            });
        }
    }

    /**
     * Initial delay 0 moves the pager at once, then repeats every seconds*1000 ms; 6 gives 6000
     * ms.
     */
    private void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }

    //this also bare in mind to free up resources
    @Override
    protected void onPause() {
        super.onPause();
        // timer is always set here, since onResume runs before every onPause and creates it.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageSwitcher(6);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cart was opened with code 200, and RESULT_OK from it closes the dashboard as well.
        if(requestCode==200 && resultCode== Activity.RESULT_OK){
            finish();
        }

        if (requestCode == IMAGE_CODE_1) {
            // getActivityResult reads the cropper's result from the returned intent; its URI is
            // used only when resultCode is RESULT_OK.
            CropImage.ActivityResult resultIMG_SMALL = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The current time in milliseconds names the file, for example
                    // Licence_1700000000000.jpg, so each upload gets a new name.
                    Calendar d = Calendar.getInstance();

                    String path = Environment.getExternalStorageDirectory().toString() + File.separator + "WishStore";
                    System.out.println("path " + path);
                    File imageDirectory = new File(path);
                    try {
                        // mkdirs returns false instead of throwing when the folder already exists,
                        // so running it on every upload is harmless.
                        imageDirectory.mkdirs();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    strPhoto = String.valueOf(resultIMG_SMALL.getUri());
                    // Turning the text into a java.net.URI and then a File needs a file: scheme;
                    // any other URI throws, and the outer catch skips the upload.
                    File srcFile = new File(new URI(strPhoto));

                    final File outputFile = new File(path, "Licence_" + d.getTimeInMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    // The cropped image is decoded and written again as JPEG at quality 60, making
                    // a smaller file for the transfer.
                    Bitmap myBitmap = BitmapFactory.decodeStream(new FileInputStream(srcFile));
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    fos.flush();
                    fos.close();
                    // Only the bare name is kept, matching the name under which the file lands in
                    // the remote folder, and CustomerRegistration sends it.
                    strPhoto = outputFile.getName();

                    // The dialog is shown before the thread starts, and the upload callbacks close
                    // it on the UI thread.
                    showProgressDialog();
                    // The FTP transfer blocks until it ends, so it runs on its own thread.
                    Thread upload = new Thread(new Runnable() {
                        public void run() {
                            UploadDocfirst(outputFile);
                        }
                    });
                    upload.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Keeps the cropper's URI, which is read back here through the content resolver.
                imageUrl1 = resultIMG_SMALL.getUri();

                try {
                    MediaStore.Images.Media.getBitmap(getContentResolver(), imageUrl1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Connects, logs in, switches to binary mode so the JPEG bytes are sent unchanged, changes to
     * the licence folder and uploads. upload blocks this worker thread, and the listener callbacks
     * run on it, so UI work in them is posted with runOnUiThread. Returns true when upload returns
     * without an exception, and false after any exception in these steps.
     */
    private boolean UploadDocfirst(final File outputFile) {

        FTPClient client = new FTPClient();

        try{
            Log.e("Upload", "Started");
            client.connect("ftp.example");

            Log.e("Upload", "Connected");
            client.login("FTP_USER", "FTP_PASSWORD");

            Log.e("Upload", "login");
            client.setType(FTPClient.TYPE_BINARY);

            Log.e("Upload", "settype");
            client.changeDirectory("/Img/LiquorLicense/");

            Log.e("Upload", "changedirectory");

            client.upload(outputFile, new FTPDataTransferListener() {
                public void started() {
                    Log.e("Upload", "Started");
                }
                public void transferred(int i) {
                }
                public void completed() {
                    Log.e("Upload", "Completed");

                    System.out.println("form_image_1");
                    // Set on the worker thread just before the UI post that hides the dialog and
                    // starts registration.
                    isImageUpload = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();

                            // Registration follows the upload only after the file has arrived, so
                            // the server gets a name for a file that is already in place.
                            CustomerRegistration();
                        }
                    });

                }

                public void aborted() {
                }
                public void failed() {
                    Log.e("Upload", "Failed");
                }
            });

        }catch (Exception e){
            Log.e("",e.toString());
            System.out.println("image_exception: "+ e.getMessage());
            e.printStackTrace();
            try {
                // On any failure the connection is closed with a quit command, and an error while
                // closing is only printed.
                client.disconnect(true);
            }
            catch (Exception e2) {
                e2.printStackTrace();
                System.out.println("image_excep: "+ e2.getMessage());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    Toast.makeText(MainDashboardActivity.this, "Document upload failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Both helpers check for null and then act on whatever dialog pDialog holds at that moment.
     */
    public void showProgressDialog() {
        if(pDialog != null) {
            pDialog.show();
        }
    }
    /* Method to hide progress dialog */
    public void hideProgressDialog() {
        if(pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Replaces pDialog with an indeterminate dialog that uses a custom layout and a transparent
     * background. A worker thread reads name, mobile, email and FCM token from preferences and
     * sends them with today's date, fixed "NA" strings and strPhoto. The finally block dismisses
     * the dialog on the UI thread even when an exception is thrown.
     */
    private void CustomerRegistration() {

        pDialog = ProgressDialog.show(MainDashboardActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            public void run() {
                try {
                    try {
                        prefManager.connectDB();

                        String CustomerName = prefManager.getString("Name");
                        String MobileNo = prefManager.getString("Mobile");
                        String Email = prefManager.getString("email");
                        String FCMId = prefManager.getString("FCM_TOKEN");

                        prefManager.closeDB();


                        // The current time is turned into a string and parsed back by getDate,
                        // which formats it as yyyy-MM-dd.
                        final String responce = LoginServices.CustomerRegistration(CustomerName, MobileNo, Email, FCMId, "NA",
                                getDate(String.valueOf(Calendar.getInstance().getTimeInMillis())), "NA", strPhoto);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Gson gson = new Gson();
                                // A reply of "-1" counts as failure without parsing; any other
                                // reply is parsed by Gson, and only StatusCode 200 shows the
                                // success message.
                                loginParser = responce.equals("-1") ? null : gson.fromJson(responce, LoginParser.class);
                                if (loginParser != null) {
                                    if (loginParser.StatusCode == 200) {
                                        Toast.makeText(MainDashboardActivity.this, "Document uploaded successfully.", Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(MainDashboardActivity.this, "Error in Signup", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(MainDashboardActivity.this, "Error in Signup", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }
    /**
     * Parses the text as milliseconds since the epoch and formats it in the default time zone and
     * locale; "0" gives 1970-01-01 in UTC and a day earlier in zones west of it. Text that is not
     * a number throws NumberFormatException.
     */
    public static String getDate(String milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return formatter.format(new Date(Long.parseLong(milliSeconds)));
    }

}

/*
 * Shows stores as coloured markers on a Google map and lets the user reload them by area and store
 * type, by name search or as the user's favourites. Each load runs its web call on a new thread.
 * Then, on the UI thread, it replaces the shared list and redraws the markers. Marker tags are
 * indices into that list, so the bottom sheet and the info-window handlers read the stores the
 * current markers were drawn from. The filter grid and the search panel are toggled from the menu,
 * and opening one closes the other. A Play services location client fills latitude and longitude
 * once it connects, and those coordinates steer the camera after loads.
 */
package com.lanridor.wishstore_msf.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.StoreTypeAdapter;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.obj.StoreTypeData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;
import com.lanridor.wishstore_msf.webcalls.WishListServices;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives onMapReady once the map fragment has loaded, plus the connection callbacks of the
 * location client built in buildGoogleApiClient, all on this activity instance.
 */
public class StoresMapActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Null until onMapReady runs; the apply and search clicks, the store loads' UI-thread
     * callbacks and the permission result all draw on it.
     */
    private GoogleMap mMap;
    private ToggleButton toggelMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to the Play services error dialog that checkPlayServices shows.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private Location mLastLocation;
    /**
     * Last known fix, copied from mLastLocation by displayLocation; both stay 0.0 until a fix
     * arrives, and the marker-drawing methods treat a latitude of 0 as no fix.
     */
    private double latitude;
    private double longitude;
    private TextView txtHeader;
    private ImageView imgArrow, imgSearch;
    private GridView gvStoreType;
    private LinearLayout lytGrd, noStoreLyt, loadingLyt;
    private Button btnApplyFilter;
    /**
     * Track whether the store-type filter grid and the search panel are open;
     * onOptionsItemSelected flips them and closes the other panel when one opens, and the load
     * methods reset the flag of the panel they hide.
     */
    private boolean gvDisplaying = false, searchDisplaying = false;
    /**
     * strStoretypeid starts as "" but onCreate overwrites it with the launching intent's
     * StoreTypeId extra, which is null when the extra is absent; it is reused for the first load
     * and for each area change.
     */
    private String mobNo, strStoretypeid = "";
    private FrameLayout mainLyt;

    private StoreTypeAdapter spinAdapter;
    private ProgressDialog pDialog;
    /**
     * Stores behind the markers now on the map; it is replaced only on the UI thread, marker tags
     * index into it, and the bottom sheet and the info-window handler read from it.
     */
    private List<StoreData> list;
    /**
     * Markers added by DrawMarker, rebuilt on each of its calls; SearchDrawMarker leaves it
     * untouched.
     */
    private List<Marker> lstMarcadores;
    /**
     * Store names offered by the search box's autocomplete, rebuilt by DrawMarker.
     */
    private ArrayList<String> listName;
    private SharedPreferenceManager sharedPref;
    private ArrayList<StoreTypeData> storeTypeList;
    private RelativeLayout searchLyt;
    private AutoCompleteTextView edtSearch;
    /**
     * Request code for the area picker; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private int AREA_INTENT = 2000;
    private Toolbar mToolbar;
    String storeName;
    /**
     * Read from the same extra as strStoretypeid, but used to scope the name searches.
     */
    private String storeTypeId;
    /**
     * Customer id sent with every store query; onCreate sets it to the stored UserId when logged
     * in, otherwise to "0".
     */
    String UserId="";
    /**
     * True when the launching intent asks for an immediate name search of its StoreName extra.
     */
    boolean isFromMainDashboard=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When Play services are missing, mGoogleApiClient stays null, and onStart and
        // displayLocation both check for that.
        if (checkPlayServices())
        {
            // Building the GoogleApi client
            buildGoogleApiClient();
        }
        // Runs before the client is connected, so it reads nothing yet. onConnected calls it again
        // once the connection is up.
        displayLocation();

        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_new_maps);

        // Each read from the preference store is wrapped in connectDB and closeDB; the same
        // pattern repeats in the click handlers and in onActivityResult.
        sharedPref = new SharedPreferenceManager(this);
        sharedPref.connectDB();
        if(sharedPref.getBoolean("isLogging")){
            UserId=sharedPref.getString("UserId");
        }
        else{
            UserId="0";
        }
        sharedPref.closeDB();
        System.out.println("UserId: "+UserId);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        txtHeader = (TextView) findViewById(R.id.txt_Header);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);
        gvStoreType = (GridView) findViewById(R.id.gv_storetype);
        lytGrd = (LinearLayout) findViewById(R.id.grdLyt);
        btnApplyFilter = (Button) findViewById(R.id.btnApply);
        searchLyt = (RelativeLayout) findViewById(R.id.searchLyt);
        edtSearch = (AutoCompleteTextView) findViewById(R.id.edtSearch);
        imgSearch = (ImageView) findViewById(R.id.btnSearch);
        // Both store type fields come from the same extra; strStoretypeid drives the area loads
        // and storeTypeId drives the name searches.
        strStoretypeid = getIntent().getStringExtra("StoreTypeId");
        storeTypeId = getIntent().getStringExtra("StoreTypeId");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Apply rebuilds the query from the grid entries marked selected; the area comes from the
        // stored "area" preference, not from the header text.
        btnApplyFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Precondition: onMapReady has already set mMap. Clearing first leaves the map
                // empty while the load runs.
                mMap.clear();
                sharedPref.connectDB();
                String area = sharedPref.getString("area");
                mobNo = sharedPref.getString("Mobile");
                sharedPref.closeDB();
                String typeIds = "";

                // spinAdapter is null until fetchStoreTypes returns, and in that case no type ids
                // are sent.
                if (spinAdapter != null) {
                    List<StoreTypeData> selList = spinAdapter.getList();
                    // Builds a comma-separated id list: selected types with ids 3 and 7 give
                    // "3,7,", and the trim below turns that into "3,7".
                    for (int i = 0; i < selList.size(); i++) {
                        if (selList.get(i).selected)
                            typeIds = typeIds + selList.get(i).StoreTypeId + ",";
                    }
                }


                // Trims only when something was selected; on an empty string, substring(0, -1)
                // would throw StringIndexOutOfBoundsException, so with no selection "" is passed
                // as it is.
                if (!typeIds.equals("")) {
                    typeIds = typeIds.substring(0, typeIds.length() - 1);
                }

                System.out.println("area" + area);
                fetchStoresByStoredType(area, typeIds, UserId);
            }
        });
        // StoreName and isFromMainDashboard let another screen open this one straight into a name
        // search.
        storeName = getIntent().getStringExtra("StoreName");
        isFromMainDashboard = getIntent().getBooleanExtra("isFromMainDashboard", false);
        // This search starts here while the area load at the end of onCreate also runs; whichever
        // UI-thread callback runs last decides the list and the markers.
        if (isFromMainDashboard) {
            SearchStoreName(storeName,UserId,storeTypeId);
        }

        // An empty box only shows a toast. Otherwise the map is cleared and the search starts; the
        // box can be emptied right away because the name is already held in strName.
        imgSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strName = edtSearch.getText().toString();
                if (!strName.isEmpty()) {
                    mMap.clear();
                    SearchStoresByStoreName(strName, UserId,storeTypeId);
                    edtSearch.setText("");
                } else {
                    Toast.makeText(StoresMapActivity.this, "Please enter Store Name / Product Name", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The area, name and favourite loads swap these three: the loading panel is shown and the
        // map hidden while a thread runs, then the map is shown again whatever the outcome.
        mainLyt = (FrameLayout) findViewById(R.id.mainLyt);
        loadingLyt = (LinearLayout) findViewById(R.id.loadingLayout);
        noStoreLyt = (LinearLayout) findViewById(R.id.noAreaLayout);

        // getMapAsync calls onMapReady later on the UI thread, which is where mMap gets set.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        sharedPref.connectDB();
        mobNo = sharedPref.getString("Mobile");
        sharedPref.closeDB();
        // The header starts at "Mumbai", the same area name passed to the first load below;
        // tapping it opens AreaList to pick a new area.
        txtHeader.setText("Mumbai");
        txtHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent iArea = new Intent(StoresMapActivity.this, AreaList.class);
                startActivityForResult(iArea, AREA_INTENT);
            }
        });

        // Store types and stores load in parallel, each on its own thread.
        fetchStoreTypes();
        fetchStoresByStoredType("Mumbai", strStoretypeid, UserId);
    }

    /**
     * Name search used when arriving from the dashboard. Unlike SearchStoresByStoreName, it shows
     * the pDialog field instead of the loading layout, and an empty result leaves list and the
     * markers as they were.
     */
    private void SearchStoreName(final String storeName, final String customerId,final String storeTypeId) {

        System.out.println("storename "+storeName);
        // ProgressDialog.show already displays the dialog; the custom layout replaces its content,
        // and the transparent background hides the default frame.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.show();
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Blocking web call, made on this background thread so it stays off the UI
                    // thread.
                    final List<StoreData> found = AreaServices.SearchStore(storeName, customerId,storeTypeId);

                    // list is replaced only on the UI thread, together with the markers drawn
                    // from it, so the other loads cannot swap it under this result or the markers.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (found.isEmpty()) {
                                pDialog.dismiss();
                                Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                            } else {
                                pDialog.dismiss();
                                list = found;
                                SearchDrawMarker(list);
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                    // Views and toasts may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Leaves the screen in the same state as the other loads' failure
                            // paths: map shown, loading and no-store panels hidden.
                            pDialog.dismiss();
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // data carries the chosen area name under "area"; any other request code or a cancelled
        // pick changes nothing.
        if (requestCode == AREA_INTENT && resultCode == RESULT_OK)
        {
            sharedPref.connectDB();
            mobNo = sharedPref.getString("Mobile");
            sharedPref.closeDB();
            String areaName = data.getStringExtra("area");
            txtHeader.setText(areaName);
            // Reloads with the store type from the launch intent, not with the types chosen in the
            // filter grid.
            fetchStoresByStoredType(areaName, strStoretypeid, UserId);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Draws one tinted marker per store, rebuilds the autocomplete names and moves the camera; it
     * runs on the UI thread after list has been set to the same result that is passed in.
     */
    private void DrawMarker(final List<StoreData> list)
    {
        // New lists on each call, so markers and names from earlier loads do not build up.
        lstMarcadores = new ArrayList<>();
        listName = new ArrayList<String>();
        try {
            mMap.clear();
            if (list.size() != 0) {

                for (int i = 0; i < list.size(); i++) {
                    // Before each name is appended, the names gathered so far pass through a
                    // HashSet, which collapses duplicates among them; HashSet keeps no order, so
                    // the suggestions can come out in a different order from the stores.
                    HashSet hs = new HashSet();
                    hs.addAll(listName);
                    listName.clear();
                    listName.addAll(hs);

                    listName.add(list.get(i).StoreName);
                    Log.d("Tag", list.get(i).StoreName);

                    // LatLong holds "latitude,longitude"; for example "12.5,45.25" splits into
                    // 12.5 and 45.25. A value without a comma or with a non-numeric part throws,
                    // and the catch below stops drawing at that store without moving the camera.
                    String latlangString = list.get(i).LatLong;
                    String[] latlong = latlangString.split(",");

                    MarkerOptions markerOption = new MarkerOptions();
                    // StoreTypeColor goes through Color.parseColor, so "#FF0000" would tint the
                    // marker red; a value it cannot parse throws IllegalArgumentException and ends
                    // drawing the same way a bad position does.
                    Marker m = mMap.addMarker(markerOption
                            .title(list.get(i).StoreName)
                            .position(new LatLng(Double.parseDouble(latlong[0]),Double.parseDouble(latlong[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(Color.parseColor(this.list.get(i).StoreTypeColor)))));

                    // The tag is the store's index as text, for example "4" for list.get(4);
                    // showBottomSheetDialogFragment parses it back.
                    m.setTag(i + "");
                    lstMarcadores.add(m);

                    // Only the first store's info window is opened, since the map shows one info
                    // window at a time.
                    if (i == 0) {
                        m.showInfoWindow();
                    }
                }
                // The autocomplete adapter takes the name list built above, and the drop-down
                // offers matches for the typed text.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listName);
                edtSearch.setAdapter(adapter);

                // Parses the first store's position again to use as the fallback camera target.
                String latlangString = list.get(0).LatLong;
                String[] latlong = latlangString.split(",");

                // The camera centres on the device's last known position at zoom 16. latitude
                // and longitude stay 0.0 until displayLocation has found a location, and until
                // then the camera centres on the first store.
                LatLng latLng = latitude == 0 ? new LatLng(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1])) : new LatLng(latitude, longitude);

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws search results the same way as DrawMarker, but the markers carry no title, and neither
     * lstMarcadores nor the autocomplete names are touched.
     */
    private void SearchDrawMarker(final List<StoreData> list)
    {
        try {
            mMap.clear();
            if (list.size() != 0) {

                for (int i = 0; i < list.size(); i++) {
                    String latlangString = list.get(i).LatLong;
                    String[] latlong = latlangString.split(",");

                    MarkerOptions markerOption = new MarkerOptions();
                    Marker m = mMap.addMarker(markerOption
                            .position(new LatLng(Double.parseDouble(latlong[0]),Double.parseDouble(latlong[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(Color.parseColor(this.list.get(i).StoreTypeColor)))));

                    // Tags again index into list, which the caller set to this same result before
                    // the call.
                    m.setTag(i + "");

                    if (i == 0) {
                        m.showInfoWindow();
                    }
                }

                String latlangString = list.get(0).LatLong;
                String[] latlong = latlangString.split(",");

                LatLng latLng = latitude == 0 ? new LatLng(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1])) : new LatLng(latitude, longitude);

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    /**
     * Returns a new ARGB_8888 copy of the marker drawable tinted with color; SRC_ATOP paints the
     * colour only where the source image has pixels and keeps their alpha, so the transparent
     * parts stay clear. It is called once per marker.
     */
    private Bitmap changeBitmapColor(int color)
    {
        // One decode sizes the output bitmap and the other is drawn onto it; both come from the
        // same resource.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(
                color, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(image, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Loads every store type for the filter grid. The adapter is created on the UI thread, and
     * until then the Apply handler sees a null spinAdapter; a failure is only logged and the grid
     * stays empty.
     */
    public void fetchStoreTypes()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The field is assigned before runOnUiThread posts the runnable, so the
                    // runnable reads this result.
                    storeTypeList = AreaServices.FetchStoreTypes();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            spinAdapter = new StoreTypeAdapter(StoresMapActivity.this, storeTypeList);
                            gvStoreType.setAdapter(spinAdapter);
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Loads the stores of one area, optionally narrowed to comma-separated store type ids, for
     * userId; it must be called on the UI thread because it changes views before starting the
     * thread.
     */
    private void fetchStoresByStoredType(final String areaName, final String storeId, final String userId)
    {
        System.out.println("storeId "+storeId);
        System.out.println("areaName"+areaName);
        // Closes the filter grid and shows the loading panel while the call runs.
        lytGrd.setVisibility(View.GONE);
        gvDisplaying = false;
        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    final List<StoreData> found = AreaServices.FetchStoreByStoreType(areaName, storeId, userId);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            // list is replaced on the UI thread before drawing, so marker tags
                            // index into this result.
                            list = found;
                            if (list.isEmpty()) {
                                mMap.clear();
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                                // With no stores the camera goes to the last known fix, which is
                                // 0.0, 0.0 while none has been found.
                                LatLng latLng = new LatLng(latitude, longitude);
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                            } else {
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                DrawMarker(list);
                            }

                        }
                    });

                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("errrrr "+e.getMessage());
                    // Views and toasts may only be touched on the UI thread
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            // After a failed call the camera goes to a fixed coordinate pair, the
                            // same one onMapReady starts with.
                            LatLng latLng = new LatLng(19.032281, 72.857215);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                            Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Searches by store or product name within storeid's type. It closes the search panel, shows
     * the loading panel, and on success draws untitled markers through SearchDrawMarker. An empty
     * result still becomes list, and nothing is drawn on the map the search button already
     * cleared.
     */
    private void SearchStoresByStoreName(final String storename, final String userId, final String storeid)
    {
        System.out.println("storename "+storename);
        searchLyt.setVisibility(View.GONE);
        searchDisplaying = false;
        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    final List<StoreData> found = AreaServices.SearchStore(storename, userId, storeid);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            list = found;
                            if (list.isEmpty()) {
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                            } else {
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                SearchDrawMarker(list);
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                    // Views and toasts may only be touched on the UI thread
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Stores the map, then sets up the my-location layer, the marker and info-window handlers, the
     * map type toggle and the starting camera; it runs once on the UI thread after getMapAsync.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        mMap.setBuildingsEnabled(true);
        // Before Marshmallow, location permission is granted at install, so the layer is enabled
        // directly. From M on it needs a runtime grant: checkLocationPermission asks for it, and
        // onRequestPermissionsResult enables the layer once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                mMap.setMyLocationEnabled(true);
            } else
            {

                checkLocationPermission();
            }
        } else
        {
            mMap.setMyLocationEnabled(true);
        }

        // Info window taps look for the first store whose name contains the marker title; storeId
        // stays "" when nothing matches.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                String storeId = "";
                String markerTitle = marker.getTitle();
                for (int i = 0; i < list.size(); i++)
                {
                    if (list.get(i).StoreName.contains(markerTitle))
                    {
                        storeId = list.get(i).StoreId;
                        break;
                    }
                }

                Intent iInfo = new Intent(StoresMapActivity.this, Activty_StoreInfoNew.class);
                iInfo.putExtra("storeId", storeId);
                iInfo.putExtra("StoreName", marker.getTitle());
                startActivity(iInfo);
            }
        });

        // Returning false keeps the map's default marker behaviour, so the info window opens and
        // the camera centres on the marker as well as the bottom sheet appearing.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // The tag set when drawing is the store's index in list.
                showBottomSheetDialogFragment(marker.getTag().toString());
                return false;
            }
        });
        // The hybrid/normal toggle is wired here, after mMap has been assigned, so its listener
        // never sees a null map.
        toggelMap = (ToggleButton) findViewById(R.id.map_toggle);

        toggelMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else
                {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // This animation is taken over by the camera-position animation below, which targets the
        // same point with zoom 1, tilt 90 and the bearing at north.
        LatLng latLng = new LatLng(19.032281, 72.857215);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map
                .tilt(90)                   // Sets the tilt of the camera to 90 degrees
                .zoom(1)                    // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Shows the details of the store at the given index in list in a bottom sheet.
     */
    public void showBottomSheetDialogFragment(String index)
    {

        // Inflated with a null parent because the bottom sheet supplies its own container.
        View view = getLayoutInflater().inflate(R.layout.marker_window, null);

        TextView txtShopName = (TextView) view.findViewById(R.id.txtShopName);
        // index must be a decimal index into the current list, e.g. "3" selects list.get(3). A
        // non-numeric tag throws NumberFormatException.
        final int pos = Integer.parseInt(index);
        txtShopName.setText(list.get(pos).StoreName);
        TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        txtAddress.setText(list.get(pos).Address1);
        TextView txtShopType = (TextView) view.findViewById(R.id.txtStoreType);
        txtShopType.setText(list.get(pos).StoreTypeName);
        TextView txtMob1 = (TextView) view.findViewById(R.id.txt_mob1);
        txtMob1.setText(list.get(pos).Mobile1);
        TextView txtMob2 = (TextView) view.findViewById(R.id.txt_mob2);
        txtMob2.setText(list.get(pos).Mobile2);
        TextView txtMob3 = (TextView) view.findViewById(R.id.txt_mob3);
        txtMob3.setText(list.get(pos).Phone);

        final ImageView imgPhone1 = (ImageView) view.findViewById(R.id.imgPhone1);
        ImageView imgPhone2 = (ImageView) view.findViewById(R.id.imgPhone2);
        ImageView imgPhone3 = (ImageView) view.findViewById(R.id.imgPhone3);

        final ImageView imgFav = (ImageView) view.findViewById(R.id.imgFav);

        // A FavouriteId of "0" marks a store that is not a favourite; any other value is the id
        // needed to remove it.
        if (list.get(pos).FavouriteId.equals("0")) {
            imgFav.setImageResource(R.drawable.ic_fvrt);
        } else
        {
            imgFav.setImageResource(R.drawable.ic_fvrt_red);
        }

        // The tap flips the icon at once and then calls the service; the store's FavouriteId
        // changes later, when the server reports success.
        imgFav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // prefManager is opened around these reads; a logged-out user is sent to
                // LoginActivity, and this activity finishes.
                prefManager.connectDB();
                if (prefManager.getBoolean("isLogging"))
                {
                    if (list.get(pos).FavouriteId.equals("0")) {
                        imgFav.setImageResource(R.drawable.ic_fvrt_red);
                        addStoreToFavourite(list.get(pos).StoreId, prefManager.getString("UserId"), list.get(pos));
                    } else {
                        imgFav.setImageResource(R.drawable.ic_fvrt);
                        removeStoreFroFavourite(list.get(pos).FavouriteId, list.get(pos).StoreId, prefManager.getString("UserId"), list.get(pos));
                    }
                }
                else {
                    startActivity(new Intent(StoresMapActivity.this, LoginActivity.class));
                    finish();
                }
                prefManager.closeDB();
            }
        });

        // Only the first non-empty number among Mobile1, Mobile2 and Phone is shown, with its
        // icon; when all three are empty, the visibilities stay as the layout sets them.
        if (!list.get(pos).Mobile1.equals(""))
        {
            imgPhone1.setVisibility(View.VISIBLE);
            txtMob1.setVisibility(View.VISIBLE);

            imgPhone2.setVisibility(View.GONE);
            txtMob2.setVisibility(View.GONE);

            imgPhone3.setVisibility(View.GONE);
            txtMob3.setVisibility(View.GONE);
        } else
        {
            if (!list.get(pos).Mobile2.equals(""))
            {
                imgPhone1.setVisibility(View.GONE);
                txtMob1.setVisibility(View.GONE);

                imgPhone2.setVisibility(View.VISIBLE);
                txtMob2.setVisibility(View.VISIBLE);

                imgPhone3.setVisibility(View.GONE);
                txtMob3.setVisibility(View.GONE);
            } else
            {
                if (!list.get(pos).Phone.equals(""))
                {
                    imgPhone1.setVisibility(View.GONE);
                    txtMob1.setVisibility(View.GONE);

                    imgPhone2.setVisibility(View.GONE);
                    txtMob2.setVisibility(View.GONE);

                    imgPhone3.setVisibility(View.VISIBLE);
                    txtMob3.setVisibility(View.VISIBLE);
                }
            }
        }

        ImageView storeImage = (ImageView) view.findViewById(R.id.storeImage);
        // The store image is a square one fifth of the screen width, for example 216 px on a
        // screen 1080 px wide; the launcher icon shows until the image loads.
        int imageSize = metrices.widthPixels / 5;
        Picasso.with(this).
                load(list.get(pos).StoreImage)
                .resize(imageSize, imageSize)
                .placeholder(R.mipmap.ic_launcher)
                .into(storeImage);

        // Opens the store details for the store at pos, passing its StoreId.
        Button btnStoreInfo = (Button) view.findViewById(R.id.btnExploreNew);
        btnStoreInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent iInfo = new Intent(StoresMapActivity.this, Activty_StoreInfoNew.class);
                iInfo.putExtra("storeId", list.get(pos).StoreId);
                iInfo.putExtra("StoreName", list.get(pos).StoreTypeName);
                startActivity(iInfo);
            }
        });


        // A new dialog is built for each marker tap and shown at once.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }

    /**
     * Removes a favourite in the background. The progress dialog is dismissed in finally whatever
     * happens, while the store's FavouriteId goes back to "0" and the toast appears only when
     * "Status" is true. A response that is not JSON is ignored.
     */
    private void removeStoreFroFavourite(final String fvrtId, final String storeId, final String customerId, final StoreData store)
    {
        // A local dialog, separate from the pDialog field used by SearchStoreName, so each call
        // dismisses only its own.
        final ProgressDialog pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The response body is read as JSON carrying a boolean "Status".
                    final String response = WishListServices.removeStoreFromFavourite(fvrtId, storeId, customerId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getBoolean("Status"))
                                {
                                    // Going back to "0" marks the store as not a favourite, so the
                                    // next tap adds it again.
                                    store.FavouriteId = "0";
                                    Toast.makeText(StoresMapActivity.this, "Remove from Favourite", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    // The finally block posts the dismissal after the result runnable, and the UI
                    // thread runs them in that order, so the dialog closes after the store is
                    // updated; when the call throws, only the dismissal is posted.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pDialog.dismiss();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Adds a favourite in the background, following the same dialog and response rules as
     * removeStoreFroFavourite; on success the store keeps the returned FavouriteId for removal.
     */
    private void addStoreToFavourite(final String storeId, final String customerId, final StoreData store)
    {
        // A local dialog again, dismissed from the finally block below in the same order as in
        // removeStoreFroFavourite.
        final ProgressDialog pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);

        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    // On success the response carries the new "FavouriteId" next to "Status".
                    final String response = WishListServices.addStoreToFavourite(storeId, customerId);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONObject json = new JSONObject(response);
                                if (json.getBoolean("Status"))
                                {
                                    // Keeping the returned id lets the next tap pass it to
                                    // removeStoreFroFavourite.
                                    store.FavouriteId = json.getString("FavouriteId");
                                    Toast.makeText(StoresMapActivity.this, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }

            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each handled item returns true; any other item goes to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
            }
            return true;
            case R.id.action_search:
            {
                // Tapping search while its panel is open only closes it; opening it also closes
                // the filter grid and resets that grid's flag.
                if (searchDisplaying)
                {
                    searchLyt.setVisibility(View.GONE);
                    searchDisplaying = false;
                }
                else
                {
                    searchLyt.setVisibility(View.VISIBLE);
                    lytGrd.setVisibility(View.GONE);
                    searchDisplaying = true;
                    gvDisplaying = false;
                }
            }
            return true;
            case R.id.action_filter:
            {

                // Mirrors the search case: a second tap closes the grid, and opening it closes the
                // search panel.
                if (gvDisplaying)
                {
                    lytGrd.setVisibility(View.GONE);
                    gvDisplaying = false;
                }
                else
                    {
                        lytGrd.setVisibility(View.VISIBLE);
                        searchLyt.setVisibility(View.GONE);
                        searchDisplaying = false;
                        gvDisplaying = true;
                    }
            }
            return true;

            case R.id.action_fvrt:
                // Loads favourites for UserId, which is "0" when nobody is logged in.
                getFavouriteStores(UserId);
                return true;

            case R.id.action_cart:

                Intent cart =new Intent(this,CartProductsActivity.class);
                startActivity(cart);
                return true;

            default:
            {

            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Same flow as fetchStoresByStoredType, but it fetches the user's favourite stores; results go
     * through DrawMarker, so they get titled markers and autocomplete names.
     */
    private void getFavouriteStores(final String userId) {
        lytGrd.setVisibility(View.GONE);
        gvDisplaying = false;
        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    final List<StoreData> found = AreaServices.getFavouriteStores(userId);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            list = found;
                            if (list.isEmpty()) {
                                mMap.clear();
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                                // As in the area load, an empty result sends the camera to the
                                // last known fix, which is 0.0, 0.0 while none has been found.
                                LatLng latLng = new LatLng(latitude, longitude);
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                            } else {
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                DrawMarker(list);
                            }

                        }
                    });

                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("errrrr "+e.getMessage());
                    // Views and toasts may only be touched on the UI thread
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            // After a failed call the camera goes to the same fixed coordinate
                            // pair as the other failure paths.
                            LatLng latLng = new LatLng(19.032281, 72.857215);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                            Toast.makeText(StoresMapActivity.this, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;



    /**
     * Asks only while fine location is not yet granted; when the system says a rationale should be
     * shown, an explanation dialog comes first and its OK button sends the request.
     */
    private void checkLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Prompt the user once explanation has been shown
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(StoresMapActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {


                    // permission was granted. Do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // mMap is already set here, because the request is started only from
                        // onMapReady.
                        mMap.setMyLocationEnabled(true);

                    }

                } else {

                    // A denial leaves the my-location layer off; the next onMapReady asks again.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();


                }
                return;
            }

            // other 'case' lines to check for other
            // permissions this app might request
        }
    }

    /**
     * Registers this activity for the connection callbacks and adds the fused location API; the
     * client is connected in onStart and reports back through onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

     }

    /**
     * * Stores the last known location *
     */
    private void displayLocation() {

        // Returns quietly when neither fine nor coarse location is granted, leaving latitude and
        // longitude unchanged.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The client must be connected; onConnected calls this again once it is. Returns null
        // when no fix is known yet. The coordinates then keep their previous values.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
        }
    }

    /**
     * Checks whether Google Play services are available *
     */
    private boolean checkPlayServices() {

        // A recoverable problem shows the Play services error dialog; any other failure shows a
        // toast and finishes the activity. Both paths return false, so no location client is
        // built.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects on every start; the null check covers the case where checkPlayServices failed
        // and no client was built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * A failed connection is only logged, and latitude and longitude keep their values.
     */
    @Override public void onConnectionFailed(ConnectionResult result) { Log.i("Tag", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode()); }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Now that the client is connected, the last known location can be read; it updates the
        // coordinates used by later camera moves, not the markers already drawn.
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // Reconnects right after a suspension, so onConnected runs again and refreshes the
        // location.
        mGoogleApiClient.connect();
    }



}

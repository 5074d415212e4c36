/*
 * Shows stores on a Google map as colour-tinted markers, fetched on a worker thread, and lets the
 * user open a store's details or toggle it as a favourite from a bottom sheet. onCreateView reads
 * the fragment arguments and one GPS reading, then asks for the map. onMapReady wires the marker
 * listeners and starts the first fetch, and the fetch result, posted back to the UI thread, either
 * draws markers or recentres the camera. The map, the layouts, the context, the store list and the
 * coordinates are static, so the public static fetch and search methods act on whatever the latest
 * instance set up, and they need onCreateView and onMapReady to have run first. Each marker's tag
 * is its index in the static list, which the bottom sheet and the favourite calls use to find the
 * store.
 */
package com.lanridor.wishstore_msf.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.activities.StoresMapListActivity;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.utils.GPSTracker;
import com.lanridor.wishstore_msf.webcalls.AreaServices;
import com.lanridor.wishstore_msf.webcalls.WishListServices;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as its own map-ready callback and Play services connection listener; the connection
 * callbacks only fire once buildGoogleApiClient has created the client and onStart has connected
 * it.
 */
public class MapsFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set in onMapReady; every drawing and result handler dereferences it, so none of them may run
     * before the map is ready.
     */
    private static GoogleMap mMap;
    private static SharedPreferenceManager prefManager;
    private static LinearLayout loadingLyt, noStoreLyt;
    private static FrameLayout mainLyt;
    private DisplayMetrics metrices;
    /**
     * Holds the latest fetch or search result; marker tags, the bottom sheet and the favourite
     * handlers all read it by index.
     */
    public static List<StoreData> list;
    private static Context mContext;
    /**
     * Last known device position; both fields start at 0.0 and keep their previous values whenever
     * no new reading is taken. DrawMarker treats a latitude of exactly 0 as no reading.
     */
    private static double latitude, longitude;

    private ToggleButton toggelMap;

    /**
     * Markers added by the most recent DrawMarker call, in list order; SearchDrawMarker does not
     * fill it.
     */
    private static List<Marker> lstMarcadores;
    /**
     * Sorted store names built by DrawMarker and handed to StoresMapListActivity.getArray.
     */
    private static ArrayList<String> listName;
    private Location mLastLocation;
    private String area, strStoretypeid;

    private GoogleApiClient mGoogleApiClient;
    private GPSTracker gps;

    /**
     * Copied from the fragment arguments in onCreateView; searchStoresByStoreName has no user
     * parameter and sends this value instead.
     */
    private static String UserId = "";

    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Needs arguments holding area, strStoretypeid and UserId; without a Bundle, getArguments()
     * returns null and this method throws. The values are kept in fields for onMapReady, which
     * passes them to the first fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_fav_map, container, false);
        mContext = getActivity();

        // Screen metrics are kept only to size the store image in the bottom sheet.
        metrices = getResources().getDisplayMetrics();
        // The preference manager is shared statically; DrawMarker and the favourite click open it
        // with connectDB and close it with closeDB around their reads.
        prefManager = new SharedPreferenceManager(getContext());

        area = getArguments().getString("area");
        strStoretypeid = getArguments().getString("strStoretypeid");
        UserId = getArguments().getString("UserId");

        // Takes one reading when the view is created; nothing here asks for updates, so the
        // coordinates stay as read until displayLocation replaces them.
        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if(gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            try {
                System.out.println("latitude: "+latitude+","+"longitude: "+longitude);
            }catch (Exception e){
                e.getMessage();
            }

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        // The handlers in this class switch between mainLyt, which holds the map, and loadingLyt,
        // shown while a request runs; noStoreLyt is set to GONE by all of them.
        mainLyt = (FrameLayout) mView.findViewById(R.id.mainLyt);
        loadingLyt = (LinearLayout) mView.findViewById(R.id.loadingLayout);
        noStoreLyt = (LinearLayout) mView.findViewById(R.id.noAreaLayout);

        toggelMap = (ToggleButton) mView.findViewById(R.id.map_toggle);

        // onMapReady may be called at once or later and asynchronously, so mMap can still be null
        // when this method returns. onMapReady starts the fetch, whose result handlers use mMap.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);

        return mView;
    }

    /**
     * Replaces all markers with one per store and collects the names for StoresMapListActivity
     * before moving the camera. A LatLong without a comma or a bad colour string throws into the
     * outer catch, which stops drawing at that store, leaves the markers added so far and skips
     * the name hand-off and camera move.
     */
    private static void DrawMarker(List<StoreData> list) {

        // Both lists are recreated on each call, so they describe only the current draw.
        lstMarcadores = new ArrayList<>();
        listName = new ArrayList<>();
        try {
            // Markers of the previous result go first; an empty list therefore leaves the map
            // blank and the camera where it was.
            mMap.clear();
            if(list.size() != 0){
                for (int i = 0; i < list.size(); i++) {
                    // Before each name is added, the names so far pass through a HashSet to drop
                    // repeats, and the list is re-sorted after the add; for names B, A, B the
                    // result is A, B, B, since the last name is added after the dedup step.
                    Set<String> listWithoutDup = new HashSet<String>();
                    listWithoutDup.addAll(listName);
                    listName.clear();
                    listName.addAll(listWithoutDup);

                    listName.add(list.get(i).StoreName);

                    Collections.sort(listName);
                    Log.d("Tag", list.get(i).StoreName);
                    // LatLong is split at the comma into latitude then longitude, e.g.
                    // "12.5,77.25" gives 12.5 and 77.25.
                    String[] parts = list.get(i).LatLong.split(",");

                    MarkerOptions marcador = new MarkerOptions();
                    // The colour is read from MapsFragment.list at the same index; both callers
                    // pass that same static list, so it belongs to the store being drawn. The
                    // title is what onInfoWindowClick later matches by name.
                    Marker m = mMap.addMarker(marcador.position( new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))).title(list.get(i).StoreName).icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(Color.parseColor(MapsFragment.list.get(i).StoreTypeColor)))));
                    // The tag is the index as a string; onMarkerClick hands it to
                    // showBottomSheetDialogFragment, which parses it back into a list position.
                    m.setTag("" + i);
                    lstMarcadores.add(m);

                    // Only the first store's info window is opened, as the map shows one info
                    // window at a time.
                    if (i == 0)
                        m.showInfoWindow();
                }

                StoresMapListActivity.getArray(listName);

                // The first store is the fallback camera target in the branches below.
                String[] parts = list.get(0).LatLong.split(",");
                prefManager.connectDB();
                // With the Area flag set the camera goes to the first store at zoom 16; otherwise
                // it goes to the device position, unless latitude is exactly 0, the field's
                // initial value when no reading was ever taken.
                if (prefManager.getBoolean("Area")){
                    LatLng coordenadas1 = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                    CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                    mMap.animateCamera(MiUbicacion);
                }else {
                    System.out.println("lat_lang: " + latitude + longitude);
                    if (latitude == 0) {
                        LatLng coordenadas1 = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                        CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                        mMap.animateCamera(MiUbicacion);
                    } else {
                        LatLng coordenadas = new LatLng(latitude, longitude);
                        CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas, 16);
                        mMap.animateCamera(MiUbicacion);
                    }
                }
                prefManager.closeDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws search results like DrawMarker but without titles, without filling lstMarcadores or
     * the name list, and always centres on the first result at zoom 16. Tags are list indexes here
     * too, so a tap opens the bottom sheet for the matching search result.
     */
    private static void SearchDrawMarker(List<StoreData> list) {

        try {
            mMap.clear();
            if(list.size() != 0){
                for (int i = 0; i < list.size(); i++) {
                    String[] parts = list.get(i).LatLong.split(",");

                    MarkerOptions marcador = new MarkerOptions();
                    Marker m = mMap.addMarker(marcador.position( new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))).icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(Color.parseColor(MapsFragment.list.get(i).StoreTypeColor)))));
                    m.setTag("" + i);

                    if (i == 0)
                        m.showInfoWindow();
                }
                String[] parts = list.get(0).LatLong.split(",");
                LatLng coordenadas1 = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                mMap.animateCamera(MiUbicacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("errrrr " + e.getMessage());
        }

    }

    // Draws the marker drawable tinted with the given colour onto a new bitmap
    private static Bitmap changeBitmapColor(int color) {
        // The drawable is decoded twice: one copy is drawn and the other only supplies the size of
        // the blank ARGB_8888 target, so the result has the marker's exact dimensions.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marker);
        Bitmap sizeBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marker);
        Bitmap mutableBitmap = Bitmap.createBitmap(sizeBitmap.getWidth(), sizeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        // With SRC_ATOP the filter colour replaces the colour of each visible pixel while the
        // marker's alpha is kept, so the outline stays and its shading is lost;
        // parseColor("#00FF00") yields a plain green pin of the same shape.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return mutableBitmap;
    }
    /**
     * Instance form of the static fetch below, called from onMapReady; it differs only in taking
     * the activity from getActivity() rather than a parameter. It shows the loading layout, calls
     * AreaServices.FetchStoreByStoreType off the UI thread and posts the outcome back, as map and
     * view calls must run on the UI thread.
     */
    private void fetchStoresByStoredType(final String areaName, final String storeTypeId, final String userId) {
        System.out.println("Get Data " + storeTypeId);
        System.out.println("\nGet Data " + areaName);
        System.out.println("\nGet Data " + userId);

        // The map stays hidden behind the loading layout until one of the posted handlers below
        // shows it again; both the result and the failure handler end with mainLyt visible.
        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);

        // Taken once here: getActivity() is null on the worker thread once the user has left.
        final Activity activity = getActivity();
        Thread thread = new Thread() {

            @Override
            public void run() {

                try {
                    // If the service throws, list is left as this empty list rather than the
                    // previous result.
                    list = new ArrayList<>();
                    list = AreaServices.FetchStoreByStoreType(areaName, storeTypeId, userId);
                    // On an empty result the handler clears the markers, shows a toast and
                    // recentres on the device position instead of drawing.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (list.isEmpty()) {
                                mMap.clear();
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                                // These are the static coordinates of the last reading, 0,0 if
                                // none was taken.
                                LatLng coordenadas1 = new LatLng(latitude, longitude);
                                CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                                mMap.animateCamera(MiUbicacion);
                            } else {
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                DrawMarker(list);
                            }

                        }
                    });
                } catch (Exception e) {
                    // Network or parse failures from the service reach this handler; the map is
                    // still shown, so the loading layout does not stay up.
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            // When the fetch fails, the camera goes to this fixed coordinate
                            // rather than to the device location. The markers of an earlier
                            // result go, as their tags would index past the now empty list.
                            mMap.clear();
                            LatLng coordenadas1 = new LatLng(19.032281, 72.857215);
                            CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                            mMap.animateCamera(MiUbicacion);
                            Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        thread.start();

    }
    /**
     * Static form of the fetch for callers without an instance; it uses the views and map held in
     * the static fields by the latest instance, so onCreateView and onMapReady must both have run.
     * The given activity posts the results to the UI thread and shows the toasts.
     */
    public static void fetchStoresByStoredType(final Activity activity, final String areaName, final String storeTypeId, final String userId) {
        System.out.println("Get Data " + storeTypeId);
        System.out.println("\nGet Data " + areaName);
        System.out.println("\nGet Data " + userId);

        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);

        Thread thread = new Thread() {

            @Override
            public void run() {

                try {
                    list = new ArrayList<>();
                    // Same request as the instance method; list is reset first, so a failed call
                    // leaves it empty.
                    list = AreaServices.FetchStoreByStoreType(areaName, storeTypeId, userId);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (list.isEmpty()) {
                                mMap.clear();
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                                LatLng coordenadas1 = new LatLng(latitude, longitude);
                                CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                                mMap.animateCamera(MiUbicacion);
                            } else {
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                DrawMarker(list);
                            }

                        }
                    });
                } catch (Exception e) {
                    // Failure handling matches the instance method: markers are cleared and the
                    // camera goes to the same fixed coordinate.
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            mMap.clear();
                            LatLng coordenadas1 = new LatLng(19.032281, 72.857215);
                            CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                            mMap.animateCamera(MiUbicacion);
                            Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        thread.start();

    }

    /**
     * Looks stores up by name through AreaServices.SearchStore with the static UserId and the
     * given store type; areaName is only logged. Unlike the fetch methods it shows no toast for an
     * empty result or a failure, and it draws with SearchDrawMarker, so its markers carry no
     * title.
     */
    public static void searchStoresByStoreName(final Activity context, final String storeName, final String areaName, final String storeTypeId) {
        System.out.println("Get Data " + storeName);
        System.out.println("\nGet Data " + areaName);

        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);

        Thread thread = new Thread() {

            @Override
            public void run() {

                try {
                    list = new ArrayList<>();
                    // The results replace the static list, so the marker tags of this search and
                    // the favourite handlers use positions in it.
                    list = AreaServices.SearchStore(storeName, UserId, storeTypeId);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (list.isEmpty()) {
                                mMap.clear();
                                mainLyt.setVisibility(View.VISIBLE);
                                loadingLyt.setVisibility(View.GONE);
                                noStoreLyt.setVisibility(View.GONE);
                                // No results leaves the map without markers, centred on the device
                                // position.
                                LatLng coordenadas1 = new LatLng(latitude, longitude);
                                CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                                mMap.animateCamera(MiUbicacion);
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
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            mMap.clear();
                            LatLng coordenadas1 = new LatLng(19.032281, 72.857215);
                            CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas1, 16);
                            mMap.animateCamera(MiUbicacion);
                        }
                    });
                }
            }
        };

        thread.start();

    }

    /**
     * Removes a favourite through WishListServices on a worker thread behind a modal progress
     * dialog. On a true Status the store at position is replaced in this fragment's list and in
     * StoreFragment.list by a copy whose FavouriteId is "0", the value the bottom sheet reads as
     * not a favourite, and the StoreFragment adapter is refreshed. position must point at the same
     * store in both lists.
     */
    private void removeStoreFroFavourite(final String favouriteId, final String storeId,
                                         final String userId, final int position) {

        // Taken once here: getActivity() is null on the worker thread once the user has left.
        final Activity activity = getActivity();
        // The dialog is shown with no title or message and then given the custom layout; the
        // transparent window background leaves only that layout visible.
        final ProgressDialog pDialog = ProgressDialog.show(activity, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread thread = new Thread() {

            public void run() {

                try {

                    final String response = WishListServices.removeStoreFromFavourite(favouriteId, storeId, userId);

                    // The response is parsed on the UI thread; a JSON error or a missing Status
                    // key is swallowed by the empty catch, leaving both lists unchanged.
                    activity.runOnUiThread(new Runnable() {

                        public void run() {

                            try {

                                JSONObject object = new JSONObject(response);

                                if (object.getBoolean("Status")) {
                                    // Only the fields copied here carry over to the replacement;
                                    // any other StoreData field keeps its default value.
                                    StoreData storeData = new StoreData();

                                    storeData.StoreId = list.get(position).StoreId;
                                    storeData.StoreNumber = list.get(position).StoreNumber;
                                    storeData.StoreName = list.get(position).StoreName;
                                    storeData.LatLong = list.get(position).LatLong;
                                    storeData.Mobile1 = list.get(position).Mobile1;
                                    storeData.Mobile2 = list.get(position).Mobile2;
                                    storeData.Phone = list.get(position).Phone;
                                    storeData.Address1 = list.get(position).Address1;
                                    storeData.Address2 = list.get(position).Address2;
                                    storeData.City = list.get(position).City;
                                    storeData.State = list.get(position).State;
                                    storeData.Zip = list.get(position).Zip;
                                    storeData.StoreImage = list.get(position).StoreImage;
                                    storeData.StoreTypeColor = list.get(position).StoreTypeColor;
                                    storeData.StoretypeId = list.get(position).StoretypeId;
                                    storeData.StoreTypeName = list.get(position).StoreTypeName;
                                    storeData.FavouriteId = "0";

                                    list.set(position, storeData);
                                    // The same object goes into StoreFragment's list, so its list
                                    // view shows the change after notifyDataSetChanged.
                                    StoreFragment.list.set(position, storeData);
                                    StoreFragment.pAdapter.notifyDataSetChanged();
                                    Toast.makeText(activity, "Remove from Favourite", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                            }

                        }
                    });
                } catch (Exception e) {
                    // A failure of the network call skips the result handler, so both lists keep
                    // their entries; only the dialog is dismissed below.
                    e.printStackTrace();
                } finally {
                    // The dismissal is posted after the result handler, and posted runnables run
                    // on the UI thread in posting order, so the dialog closes after the lists have
                    // been updated.
                    activity.runOnUiThread(new Runnable() {

                        public void run() {

                            pDialog.dismiss();
                        }
                    });
                }

            }
        };

        thread.start();

    }

    /**
     * Mirrors removeStoreFroFavourite: on a true Status the copy takes the FavouriteId returned in
     * the response, which a later removal sends back to the server.
     */
    private void addStoreToFavourite(final String storeId, final String userId, final int position) {

        // Taken once here: getActivity() is null on the worker thread once the user has left.
        final Activity activity = getActivity();
        final ProgressDialog pDialog = ProgressDialog.show(activity, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread thread = new Thread() {

            public void run() {

                try {

                    final String response = WishListServices.addStoreToFavourite(storeId, userId);

                    activity.runOnUiThread(new Runnable() {

                        public void run() {

                            try {

                                JSONObject object = new JSONObject(response);

                                if (object.getBoolean("Status")) {
                                    StoreData storeData = new StoreData();

                                    storeData.StoreId = list.get(position).StoreId;
                                    storeData.StoreNumber = list.get(position).StoreNumber;
                                    storeData.StoreName = list.get(position).StoreName;
                                    storeData.LatLong = list.get(position).LatLong;
                                    storeData.Mobile1 = list.get(position).Mobile1;
                                    storeData.Mobile2 = list.get(position).Mobile2;
                                    storeData.Phone = list.get(position).Phone;
                                    storeData.Address1 = list.get(position).Address1;
                                    storeData.Address2 = list.get(position).Address2;
                                    storeData.City = list.get(position).City;
                                    storeData.State = list.get(position).State;
                                    storeData.Zip = list.get(position).Zip;
                                    storeData.StoreImage = list.get(position).StoreImage;
                                    storeData.StoreTypeColor = list.get(position).StoreTypeColor;
                                    storeData.StoretypeId = list.get(position).StoretypeId;
                                    storeData.StoreTypeName = list.get(position).StoreTypeName;
                                    // getString throws if the response lacks FavouriteId; the
                                    // empty catch then leaves both lists as they were, even though
                                    // Status was true.
                                    storeData.FavouriteId = object.getString("FavouriteId");

                                    list.set(position, storeData);
                                    StoreFragment.list.set(position, storeData);
                                    StoreFragment.pAdapter.notifyDataSetChanged();
                                    Toast.makeText(activity, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    activity.runOnUiThread(new Runnable() {

                        public void run() {

                            pDialog.dismiss();
                        }
                    });
                }

            }
        };

        thread.start();

    }

    /**
     * Builds a bottom sheet for the store at the list index given by tag, the string set on each
     * marker; tag must be a decimal index within the current list, as Integer.parseInt throws on
     * anything else.
     */
    public void showBottomSheetDialogFragment(String tag) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.marker_window, null);
        final int pos = Integer.parseInt(tag);

        TextView txtShopName = (TextView) view.findViewById(R.id.txtShopName);
        txtShopName.setText(list.get(pos).StoreName);

        TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        txtAddress.setText(list.get(pos).Address1);

        TextView txtStoreType = (TextView) view.findViewById(R.id.txtStoreType);
        txtStoreType.setText(list.get(pos).StoreTypeName);

        final TextView txt_mob1 = (TextView) view.findViewById(R.id.txt_mob1);
        txt_mob1.setText(list.get(pos).Mobile1);

        final TextView txt_mob2 = (TextView) view.findViewById(R.id.txt_mob2);
        txt_mob2.setText(list.get(pos).Mobile2);

        final TextView txt_mob3 = (TextView) view.findViewById(R.id.txt_mob3);
        txt_mob3.setText(list.get(pos).Phone);

        final ImageView imgPhone1 = (ImageView) view.findViewById(R.id.imgPhone1);
        final ImageView imgPhone2 = (ImageView) view.findViewById(R.id.imgPhone2);
        final ImageView imgPhone3 = (ImageView) view.findViewById(R.id.imgPhone3);

        final ImageView imgFav = (ImageView) view.findViewById(R.id.imgFav);

        // FavouriteId "0" marks a store that is not a favourite; any other value is the id sent
        // back when removing it.
        if (list.get(pos).FavouriteId.equals("0"))
            imgFav.setImageResource(R.drawable.ic_fvrt);
        else
            imgFav.setImageResource(R.drawable.ic_fvrt_red);

        // The icon is flipped at once, before the server answers; the lists only change once the
        // request returns a true Status.
        imgFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                prefManager.connectDB();
                // Without the isLogging flag the user is sent to LoginActivity and the host
                // activity is finished.
                if (prefManager.getBoolean("isLogging")) {
                    if (list.get(pos).FavouriteId.equals("0")) {
                        imgFav.setImageResource(R.drawable.ic_fvrt_red);
                        addStoreToFavourite(list.get(pos).StoreId, prefManager.getString("UserId"), pos);
                    } else {
                        imgFav.setImageResource(R.drawable.ic_fvrt);
                        removeStoreFroFavourite(list.get(pos).FavouriteId,
                                list.get(pos).StoreId, prefManager.getString("UserId"), pos);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                // The preference store is opened for the whole handler and closed here after
                // either branch.
                prefManager.closeDB();
            }
        });

        // Only the first non-empty number among Mobile1, Mobile2 and Phone is shown, with its
        // icon; with all three empty no branch runs and the views keep the visibility set in the
        // layout.
        if (!(list.get(pos).Mobile1.equals(""))) {
            imgPhone1.setVisibility(View.VISIBLE);
            txt_mob1.setVisibility(View.VISIBLE);

            imgPhone2.setVisibility(View.GONE);
            txt_mob2.setVisibility(View.GONE);

            imgPhone3.setVisibility(View.GONE);
            txt_mob3.setVisibility(View.GONE);
        } else if (!(list.get(pos).Mobile2.equals(""))) {
            imgPhone1.setVisibility(View.GONE);
            txt_mob1.setVisibility(View.GONE);

            imgPhone2.setVisibility(View.VISIBLE);
            txt_mob2.setVisibility(View.VISIBLE);

            imgPhone3.setVisibility(View.GONE);
            txt_mob3.setVisibility(View.GONE);
        } else if (!(list.get(pos).Phone.equals(""))) {
            imgPhone1.setVisibility(View.GONE);
            txt_mob1.setVisibility(View.GONE);

            imgPhone2.setVisibility(View.GONE);
            txt_mob2.setVisibility(View.GONE);

            imgPhone3.setVisibility(View.VISIBLE);
            txt_mob3.setVisibility(View.VISIBLE);
        }

        ImageView storeImage = (ImageView) view.findViewById(R.id.storeImage);
        // The image is a square one fifth of the screen width, e.g. 216 by 216 pixels on a screen
        // 1080 pixels wide.
        int imgWidth = metrices.widthPixels / 5;
        // Picasso shows the launcher icon until the store image has loaded.
        Picasso.with(getActivity()).load(list.get(pos).StoreImage)
                .resize(imgWidth, imgWidth)
                .placeholder(R.mipmap.ic_launcher)
                .into(storeImage);

        Button btnExploreNew = (Button) view.findViewById(R.id.btnExploreNew);
        btnExploreNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),
                        Activty_StoreInfoNew.class);
                intent.putExtra("storeId", list.get(pos).StoreId);
                // The StoreName extra carries the store type name here, while onInfoWindowClick
                // puts the marker title under the same key.
                intent.putExtra("StoreName", list.get(pos).StoreTypeName);
                startActivity(intent);
            }
        });

        // A new dialog is built on every marker tap; nothing here keeps a reference to it.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Stores the map, turns on the my-location layer only where the fine location permission is
     * held (below API 23 it is granted at install), wires the marker listeners and moves the
     * camera before the first fetch.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setBuildingsEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
        else {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

        }

        // Tapping an info window looks up the first store whose name equals the marker title; with
        // no match storeId stays empty and the detail screen still opens with it.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                String storeName = marker.getTitle();
                String storeId = "";

                for (int i = 0; i < list.size(); i++) {

                    if ((list.get(i).StoreName).equals(storeName)) {
                        storeId = list.get(i).StoreId;
                        break;
                    }
                }

                Intent intent = new Intent(getActivity(),
                        Activty_StoreInfoNew.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("StoreName",marker.getTitle());
                startActivity(intent);
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // The tag is the list index set in DrawMarker or SearchDrawMarker. Returning false
                // lets the map also run its default behaviour, centring on the marker and opening
                // its info window.
                showBottomSheetDialogFragment(marker.getTag().toString());
                return false;
            }
        });

        // The camera first animates to the device position at zoom 16; the second animateCamera
        // below starts at once on the same target and takes over, as a new camera move cancels one
        // in progress.
        LatLng coordenadas = new LatLng(latitude, longitude);
        CameraUpdate MiUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas, 16);
        mMap.animateCamera(MiUbicacion);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(coordenadas)      // Sets the center of the map to the current location
                .tilt(90)                   // Sets the tilt of the camera to 90 degrees
                .zoom(1)                    // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The fetch starts only once the map is ready, as its result handlers use mMap.
        fetchStoresByStoredType(area, strStoretypeid, UserId);
    }

    /**
     * Creates the Play services client with this fragment as both listeners and the location API;
     * onStart connects it only when it exists, and onConnected then reads the last location.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Needs fine or coarse location permission and returns without change if neither is granted.
     * getLastLocation can return null when no location is cached, in which case the previous
     * coordinates stay.
     */
    private void displayLocation() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
        }
    }

    /**
     * Returns true only when Play services are available. A user-recoverable problem shows the
     * library's error dialog with PLAY_SERVICES_RESOLUTION_REQUEST; any other result shows a toast
     * and finishes the host activity. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getActivity(),
                        "getActivity() device is not supported.", Toast.LENGTH_LONG)
                        .show();
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Connects only if buildGoogleApiClient has created the client; otherwise the connection
     * callbacks below are not called.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only logs the error code; no resolution is attempted and the coordinates keep their earlier
     * values.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("Tag", "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    /**
     * Runs on every connection, including the reconnects from onConnectionSuspended, so the
     * coordinates are refreshed from the last cached location each time.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Once connected with google api, get the location
        displayLocation();
    }

    /**
     * Reconnects at once with the same client; the cause code is not examined.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

}

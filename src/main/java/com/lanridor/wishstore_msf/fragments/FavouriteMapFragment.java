/*
 * Shows the user's favourite stores as coloured markers on a Google map, with a bottom sheet for
 * details and for removing a favourite. onCreateView keeps the views and user id, onViewCreated
 * reads the GPS position and requests the map, and onMapReady wires the click listeners and calls
 * getPOIList. getPOIList fetches on a worker thread and hands the stores to DrawMarker on the UI
 * thread. The map, store list, layouts, context and coordinates are static so the static methods
 * can reach them, so getPOIList needs onCreateView and onMapReady to have run first. Each marker's
 * tag is its index in list.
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

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.Activty_StoreInfoNew;
import com.lanridor.wishstore_msf.activities.LoginActivity;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.utils.GPSTracker;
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
import java.util.Set;

import org.json.JSONObject;

public class FavouriteMapFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Set in onCreateView and read by changeBitmapColor to decode the marker drawable; static
     * because the drawing methods are static.
     */
    private static Context context;
    /**
     * Markers placed by the latest DrawMarker call, rebuilt empty at the start of each call.
     */
    public static  List<Marker> lstMarcadores;
    /**
     * Assigned in onMapReady; getPOIList's result handlers and DrawMarker draw on it, so they need
     * onMapReady to have run.
     */
    private static GoogleMap mMap;
    /**
     * Favourites from the latest fetch. Marker tag "i" refers to list.get(i), so the list must
     * keep the order the markers were drawn in until the next redraw; removal trims it at the
     * removed position.
     */
    public static List<StoreData> list;
    /**
     * Read by the bottom sheet to size the store image to a fifth of the screen width.
     */
    public DisplayMetrics metrices;
    /**
     * Opened and closed around the "Area" flag read in DrawMarker.
     */
    private static SharedPreferenceManager prefManager;
    private Marker mMarcadorActual;
    /**
     * Main content, loading and no-store layouts that getPOIList switches between while a fetch
     * runs.
     */
    private static FrameLayout mainLyt;
    private static LinearLayout noStoreLyt;
    private static LinearLayout loadingLyt;
    private ProgressDialog pDialog;
    /**
     * Device position from GPSTracker in onViewCreated or from the fused location in
     * displayLocation; both stay 0 until one of them succeeds, and DrawMarker treats a latitude of
     * 0 as no position.
     */
    private static double latitude , longitude ;
    private Location mLastLocation;
    private String mParam1, mParam2;
    /**
     * Bottom sheet opened last; removeStoreFroFavourite dismisses it after a successful removal.
     */
    private BottomSheetDialog dialog;

    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;
    private GPSTracker gps;
    /**
     * Separate from prefManager; used for the login flag and user id both here and in the
     * favourite icon's click handler.
     */
    private SharedPreferenceManager preferenceManager;
    /**
     * Id sent to the favourites service; "0" when the "isLogging" flag is not set.
     */
    private String UserId;
    /**
     * Store names gathered by DrawMarker, rebuilt on each call.
     */
    private static ArrayList<String> listName;

    public FavouriteMapFragment() {

    }

    /**
     * Packs both strings into the argument bundle, which the framework keeps when it re-creates
     * the fragment; onCreate copies them into mParam1 and mParam2.
     */
    public static FavouriteMapFragment newInstance(String param1, String param2) {
        FavouriteMapFragment fragment = new FavouriteMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map fragment is looked up among this fragment's children, so the inflated layout
        // must contain one with id map; getMapAsync calls onMapReady later on the UI thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        prefManager = new SharedPreferenceManager(getContext());
        gps = new GPSTracker(getActivity());
        // Without a fix the settings prompt is shown and latitude and longitude keep their earlier
        // values, 0 if nothing has set them yet.
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            try {
                System.out.println("latitude: " + latitude + "," + "longitude: " + longitude);
            } catch (Exception ex) {
                ex.getMessage();
            }

        } else {
            gps.showSettingsAlert();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the public constructor instead of
        // newInstance, in which case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_map, container, false);
        // Runs before onViewCreated, so these static references and UserId are ready by the time
        // onMapReady calls getPOIList.
        context = getContext();
        metrices = getResources().getDisplayMetrics();
        mainLyt = (FrameLayout) view.findViewById(R.id.mainLyt);
        loadingLyt = (LinearLayout) view.findViewById(R.id.loadingLayout);
        noStoreLyt = (LinearLayout) view.findViewById(R.id.noAreaLayout);
        preferenceManager = new SharedPreferenceManager(getContext());
        // The preference store is opened only for these reads and closed again before the view is
        // returned.
        preferenceManager.connectDB();
        if (preferenceManager.getBoolean("isLogging")) {
            UserId = preferenceManager.getString("UserId");
        }else{
            UserId = "0";
        }
        preferenceManager.closeDB();
        return view;
    }

    /**
     * Static so removeStoreFroFavourite can refetch after a removal. context must be an Activity,
     * as the results are posted through runOnUiThread. The loading layout shows while the service
     * call runs on a plain thread.
     */
    public static void getPOIList(Context context , String UserId) {
        mainLyt.setVisibility(View.GONE);
        loadingLyt.setVisibility(View.VISIBLE);
        noStoreLyt.setVisibility(View.GONE);
        new Thread()
        {
            public void run()
            {
                try
                {
                    list = new ArrayList<>();
                    // The network call runs here, off the UI thread; list is replaced as a whole
                    // and read back by the UI runnable below.
                    list = AreaServices.getFavouriteStores(UserId);

                    ((Activity)context).runOnUiThread(new Runnable() {
                                                          public void run() {
                                                              // An empty result wipes old markers and centres on
                                                              // the stored device position at zoom 16, e.g.
                                                              // latitude 0 and longitude 0 when no position was
                                                              // ever read.
                                                              if (list.isEmpty()) {
                                                                  mainLyt.setVisibility(View.VISIBLE);
                                                                  loadingLyt.setVisibility(View.GONE);
                                                                  noStoreLyt.setVisibility(View.GONE);
                                                                  mMap.clear();
                                                                  Toast.makeText(context, "Stores not available", Toast.LENGTH_LONG).show();
                                                                  LatLng direccion = new LatLng(latitude, longitude);
                                                                  mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(direccion, 16));

                                                              } else {
                                                                  mainLyt.setVisibility(View.VISIBLE);
                                                                  loadingLyt.setVisibility(View.GONE);
                                                                  noStoreLyt.setVisibility(View.GONE);
                                                                  // A non-empty result goes to DrawMarker, which
                                                                  // redraws every marker so tags again match list
                                                                  // indices.
                                                                  DrawMarker(list);
                                                              }
                                                          }
                                                      }
                    );

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                    System.out.println("errrrr "+ex.getMessage());
                    // Views, the map and toasts may only be touched on the UI thread
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            mainLyt.setVisibility(View.VISIBLE);
                            loadingLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            // A failed load centres on these fixed coordinates at zoom 12 instead
                            // of the device position. The markers of an earlier result go, as
                            // their tags would index past the now empty list.
                            mMap.clear();
                            LatLng direccion = new LatLng(19.032281, 72.857215);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(direccion, 12));
                            Toast.makeText(context, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Clears the map and adds one marker per store in list order, then moves the camera. Any
     * exception, such as a LatLong without a comma or an unparsable colour, stops the loop;
     * markers added before it stay and the camera is not moved.
     */
    private static void DrawMarker(List<StoreData> list) {
        lstMarcadores = new ArrayList<>();
        listName = new ArrayList<>();
        try {
            mMap.clear();
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Drop duplicate names collected so far
                    Set<String> set = new HashSet<String>();
                    set.addAll(listName);
                    listName.clear();
                    listName.addAll(set);
                    listName.add(list.get(i).StoreName);
                    Log.d("Tag", list.get(i).StoreName);
                    String[] subStr;
                    String delimiter = ",";
                    // LatLong holds "latitude,longitude"; "12.5,77.25" splits into 12.5 and 77.25
                    // for the position below.
                    subStr = list.get(i).LatLong.split(delimiter);
                    MarkerOptions markerOptions = new MarkerOptions();
                    Marker marcador = mMap.addMarker(markerOptions

                            .position(
                                    new LatLng(Double.parseDouble(subStr[0]),
                                            Double.parseDouble(subStr[1])))
                            .title(list.get(i).StoreName)
                    .icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(Color.parseColor(FavouriteMapFragment.list.get(i).StoreTypeColor)))));

                    // The tag is the index as text; the third store gets "2", which onMapReady's
                    // click listener hands to showBottomSheetDialogFragment.
                    marcador.setTag(i + "");

                    lstMarcadores.add(marcador);
                    // The map keeps only one info window open at a time, so after the loop the
                    // last marker's title is the one left showing.
                    marcador.showInfoWindow();
                }
                String[] subStr;
                String delimiter = ",";
                // The first store's coordinates are the fallback camera target.
                subStr = list.get(0).LatLong.split(delimiter);
                prefManager.connectDB();
                // With the "Area" preference set the camera goes to the first store at zoom 16;
                // otherwise it goes to the device position unless latitude is 0, which also falls
                // back to the first store.
                if (prefManager.getBoolean("Area")) {
                    LatLng direccion = new LatLng(Double.parseDouble(subStr[0]),
                            Double.parseDouble(subStr[1]));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(direccion, 16));
                }else{
                    System.out.println("lat_lang: "+latitude + longitude);
                    if(latitude == 0) {
                        LatLng direccion = new LatLng(Double.parseDouble(subStr[0]),
                                Double.parseDouble(subStr[1]));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(direccion, 16));
                    }else{
                        LatLng direccion = new LatLng(latitude, longitude);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(direccion, 16));
                    }
                }
                prefManager.closeDB();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Wishmart "+ex.getMessage());
        }
    }

    /**
     * Tints the marker drawable: SRC_ATOP keeps each pixel's alpha but takes the filter colour, so
     * transparent areas stay transparent and, with an opaque colour, the pin's visible pixels all
     * become that colour. One decoded copy gives the size of the blank ARGB_8888 result and the
     * other is drawn onto it.
     */
    private static Bitmap changeBitmapColor(int color) {
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.marker);
        Bitmap sourceBitmap1 = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.marker);

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap1.getWidth(),
                sourceBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return resultBitmap;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Clicking a marker opens the bottom sheet for the store at the tag's index; returning
        // false keeps the map's default behaviour of centring on the marker and showing its info
        // window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                showBottomSheetDialogFragment(marker.getTag().toString());

                return false;
            }
        });
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The store is found by matching the marker title against StoreName, taking the
                // first match; if none matches, an empty storeId is sent.
                String StoreId = "";
                String StoreName = marker.getTitle();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).StoreName.equals(StoreName)) {
                        StoreId = list.get(i).StoreId;
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), Activty_StoreInfoNew.class);
                intent.putExtra("storeId", StoreId);
                intent.putExtra("StoreName", marker.getTitle());
                startActivity(intent);
            }
        });
        // From Android 6 location access is a runtime permission, so the my-location layer is only
        // enabled once fine location is granted; older versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            }
        } else {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
        // The zoom-16 animation is cut short by the camera position animation started right after
        // it, since a new animateCamera cancels a running one; getPOIList's result later moves the
        // camera again.
        LatLng direccion = new LatLng(latitude, longitude);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(direccion, 16));
        CameraPosition mCameraPosition = new CameraPosition.Builder()
                .target(direccion)
                .tilt(90)
                .zoom(1)
                .bearing(0)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

        // The favourites are fetched only once the map is ready, as their result handlers use mMap.
        getPOIList(getActivity() , UserId);
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // The fragment receives the connection callbacks itself; onStart connects the client only
        // once it has been built here.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Stores the last known location when location permission is granted
     * */
    private void displayLocation() {

        // Needs either fine or coarse location; with neither granted the stored coordinates are
        // left unchanged.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can return null when no fix is cached, in which case the previous
        // coordinates stay.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
        }
    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection is only logged, leaving latitude and longitude as they were.
        Log.i("Tag", "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Once connected with google api, get the location
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reopened straight away.
        mGoogleApiClient.connect();
    }



    @Override
    public void onStart() {
        super.onStart();
        // The client is null until buildGoogleApiClient has run, so nothing connects before then.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * services' own resolution dialog; any other error shows a toast and finishes the host
     * activity.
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
     * pos is a marker tag, the store's index in list as text, e.g. "2" for list.get(2). A fresh
     * sheet is built on every call and replaces the dialog field.
     */
    public void showBottomSheetDialogFragment(String pos) {
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.marker_window, null);
        TextView txtShopName = (TextView) sheetView.findViewById(R.id.txtShopName);
        final int index = Integer.parseInt(pos);
        txtShopName.setText(list.get(index).StoreName);
        TextView txtAddress = (TextView) sheetView.findViewById(R.id.txtAddress);
        txtAddress.setText(list.get(index).Address1);
        TextView txtStoreType = (TextView) sheetView.findViewById(R.id.txtStoreType);
        txtStoreType.setText(list.get(index).StoreTypeName);
        TextView txtMob1 = (TextView) sheetView.findViewById(R.id.txt_mob1);
        txtMob1.setText(list.get(index).Mobile1);
        TextView txtMob2 = (TextView) sheetView.findViewById(R.id.txt_mob2);
        txtMob2.setText(list.get(index).Mobile2);
        TextView txtPhone = (TextView) sheetView.findViewById(R.id.txt_mob3);
        txtPhone.setText(list.get(index).Phone);
        ImageView imgPhone1 = (ImageView) sheetView.findViewById(R.id.imgPhone1);
        ImageView imgPhone2 = (ImageView) sheetView.findViewById(R.id.imgPhone2);
        ImageView imgPhone3 = (ImageView) sheetView.findViewById(R.id.imgPhone3);
        final ImageView imgFav = (ImageView) sheetView.findViewById(R.id.imgFav);
        // A FavouriteId of "0" marks a store not in the favourites and gets the plain icon; any
        // other id gets the red one.
        if(list.get(index).FavouriteId.equals("0"))
        {
            imgFav.setImageResource(R.drawable.ic_fvrt);
        }
        else{
            imgFav.setImageResource(R.drawable.ic_fvrt_red);
        }

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users toggle the icon: from "0" the click only switches it to red,
                // otherwise it switches back to plain and asks the server to drop the favourite.
                // Others are sent to LoginActivity and the host activity is finished.
                preferenceManager.connectDB();
                if (preferenceManager.getBoolean("isLogging")) {
                    if (list.get(index).FavouriteId.equals("0")) {
                        imgFav.setImageResource(R.drawable.ic_fvrt_red);
                    } else {
                        imgFav.setImageResource(R.drawable.ic_fvrt);
                        removeStoreFroFavourite(list.get(index).FavouriteId,
                                list.get(index).StoreId,
                                preferenceManager.getString("UserId"),index);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                preferenceManager.closeDB();
            }
        });

        // Only the first non-empty number among Mobile1, Mobile2 and Phone is shown with its icon;
        // when all three are empty the views keep the visibility set in the layout.
        if(!list.get(index).Mobile1.equals("")){
            imgPhone1.setVisibility(View.VISIBLE);
            txtMob1.setVisibility(View.VISIBLE);
            imgPhone2.setVisibility(View.GONE);
            txtMob2.setVisibility(View.GONE);
            imgPhone3.setVisibility(View.GONE);
            txtPhone.setVisibility(View.GONE);
        }else if(!list.get(index).Mobile2.equals("")){
            imgPhone1.setVisibility(View.GONE);
            txtMob1.setVisibility(View.GONE);
            imgPhone2.setVisibility(View.VISIBLE);
            txtMob2.setVisibility(View.VISIBLE);
            imgPhone3.setVisibility(View.GONE);
            txtPhone.setVisibility(View.GONE);
        }else if(!list.get(index).Phone.equals("")){
            imgPhone1.setVisibility(View.GONE);
            txtMob1.setVisibility(View.GONE);
            imgPhone2.setVisibility(View.GONE);
            txtMob2.setVisibility(View.GONE);
            imgPhone3.setVisibility(View.VISIBLE);
            txtPhone.setVisibility(View.VISIBLE);
        }
        ImageView storeImage = (ImageView) sheetView.findViewById(R.id.storeImage);
        // A square a fifth of the screen wide, e.g. 216 by 216 pixels on a 1080-pixel-wide screen;
        // the launcher icon shows until the image loads.
        int width = metrices.widthPixels / 5;
        Picasso.with(getActivity()).load(list.get(index).StoreImage).resize(width, width).placeholder(R.mipmap.ic_launcher).into(storeImage);

        Button btnExploreNew = (Button)sheetView.findViewById(R.id.btnExploreNew);
        // Opens the store details screen for this store's id.
        btnExploreNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activty_StoreInfoNew.class);
                intent.putExtra("storeId", list.get(index).StoreId);
                intent.putExtra("StoreName", list.get(index).StoreTypeName);
                startActivity(intent);
            }
        });


        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * The service call runs on a worker thread and its JSON reply is handled on the UI thread.
     * position must point at the same store in both this list and FavouriteStoreFragment.list, as
     * both are trimmed at that index.
     */
    private void removeStoreFroFavourite(final String favouriteId,final String StoreId , final String userId, final int position) {

        // Indeterminate dialog with no title or message; the custom layout and transparent window
        // replace the default look.
        // Taken once here: getActivity() is null on the worker thread once the user has left.
        final Activity activity = getActivity();
        final ProgressDialog pDialog = ProgressDialog.show(activity, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    // The reply must be JSON with a boolean Status; a reply that fails to parse or
                    // has Status false leaves the lists and the sheet untouched.
                    final String response = WishListServices.removeStoreFromFavourite(favouriteId,StoreId,userId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject rsp = new JSONObject(response);
                                Boolean flag = rsp.getBoolean("Status");
                                if (flag) {
                                    dialog.dismiss();
                                    // A copy of the removed store with FavouriteId reset to "0" is
                                    // built before the entry is taken out of list.
                                    StoreData store = new StoreData();
                                    store.StoreId = list.get(position).StoreId;
                                    store.StoreNumber = list.get(position).StoreNumber;
                                    store.StoreName = list.get(position).StoreName;
                                    store.LatLong = list.get(position).LatLong;
                                    store.Mobile1 = list.get(position).Mobile1;
                                    store.Mobile2 = list.get(position).Mobile2;
                                    store.Phone = list.get(position).Phone;
                                    store.Address1 = list.get(position).Address1;
                                    store.Address2 = list.get(position).Address2;
                                    store.City = list.get(position).City;
                                    store.State = list.get(position).State;
                                    store.Zip = list.get(position).Zip;
                                    store.StoreImage = list.get(position).StoreImage;
                                    store.StoreTypeColor = list.get(position).StoreTypeColor;
                                    store.StoretypeId = list.get(position).StoretypeId;
                                    store.StoreTypeName = list.get(position).StoreTypeName;
                                    store.FavouriteId = "0";
                                    list.remove(position);
                                    // The list screen's copy and its adapter are updated so both
                                    // screens drop the store.
                                    FavouriteStoreFragment.list.remove(position);
                                    FavouriteStoreFragment.pAdapter.notifyDataSetChanged();
                                    // The refetch redraws every marker, so tags again line up with
                                    // the shrunk list.
                                    getPOIList(activity,UserId);
                                    Toast.makeText(activity, "Remove from Favourite", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {

                            }

                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();

                }
                finally
                {
                    // The progress dialog is dismissed in every outcome, including a failed
                    // service call.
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
}

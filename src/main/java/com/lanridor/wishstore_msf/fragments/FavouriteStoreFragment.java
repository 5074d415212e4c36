/*
 * Shows the favourite stores for the current user in a vertical list. onCreateView inflates the
 * layout and stores the list, empty-state and loading views in static fields. It then reads the
 * user id from SharedPreferenceManager, using "0" when the "isLogging" flag is false, and calls
 * getFavouriteStores. That method fetches the stores on a background thread and posts the result
 * back with runOnUiThread. Which of the three views is visible shows whether the load is still
 * running, came back empty, or finished.
 */
package com.lanridor.wishstore_msf.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.FavouriteStoresAdapter;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;
import java.util.List;

public class FavouriteStoreFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static, so every instance shares one reference, and it is replaced each time onCreateView
     * runs; the posted Runnable reads it when the result arrives.
     */
    public static RecyclerView recycler;
    private String mParam1;
    private String mParam2;
    private String UserId;

    private SharedPreferenceManager preferenceManager;
    /**
     * Panels that getFavouriteStores shows and hides; like recycler they are static and always
     * point at the views from the most recent onCreateView.
     */
    public static LinearLayout noOrdersLayout, loadingLayout;

    public static FavouriteStoresAdapter pAdapter;
    /**
     * Written on the worker thread and read inside the posted Runnable; being static, a later load
     * replaces it.
     */
    public static List<StoreData> list;
private  ProgressDialog pDialog;

    public FavouriteStoreFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments Bundle, which the framework keeps when it recreates
     * the fragment; onCreate reads them back under the same keys.
     */
    public static FavouriteStoreFragment newInstance(String param1, String param2) {
        FavouriteStoreFragment fragment = new FavouriteStoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and then mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fav_list, container, false);
        recycler = view.findViewById(R.id.recycler);
        noOrdersLayout = view.findViewById(R.id.noOrdersLayout);
        loadingLayout = view.findViewById(R.id.loadingLayout);

        // The preference reads sit between connectDB and closeDB, and the id is copied into UserId
        // so nothing later needs the preferences open.
        preferenceManager = new SharedPreferenceManager(getContext());
        preferenceManager.connectDB();
        // A logged-out user gets the id "0", and that value is still sent to the service.
        if (preferenceManager.getBoolean("isLogging")) {
            UserId = preferenceManager.getString("UserId");
        } else {
            UserId = "0";
        }

        preferenceManager.closeDB();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // Called last, after recycler and both panels are assigned, because getFavouriteStores
        // changes their visibility straight away.
        getFavouriteStores(UserId);
        return view;
    }


    /**
     * Shows only the loading panel and then calls AreaServices.getFavouriteStores on a new thread,
     * keeping the network call off the UI thread; every view change goes back through
     * runOnUiThread.
     */
    private void getFavouriteStores(final String userId) {

        loadingLayout.setVisibility(View.VISIBLE);
        noOrdersLayout.setVisibility(View.GONE);
        recycler.setVisibility(View.GONE);
        // Taken once here: getActivity() is null on the worker thread once the user has left.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                try {
                     list = new ArrayList<>();
                    // Blocking service call on the worker thread; any exception it throws jumps to
                    // the catch block below.
                    list = AreaServices.getFavouriteStores(userId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows the toast and the empty-state panel; for
                            // example, a user with no favourites sees noOrdersLayout while the
                            // list stays hidden.
                            if (list.isEmpty()) {
                                Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                                loadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.VISIBLE);
                                recycler.setVisibility(View.GONE);
                            } else {
                                // A new adapter is built for each load.
                                pAdapter = new FavouriteStoresAdapter(activity, false);
                                pAdapter.setList(list);
                                recycler.setAdapter(pAdapter);
                                // On success only the list stays visible and both panels are
                                // hidden.
                                loadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.GONE);
                                recycler.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure is printed and reported with the same toast as an empty result,
                    // and the view changes are still posted to the UI thread.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pDialog != null) pDialog.dismiss();
                            Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                            loadingLayout.setVisibility(View.GONE);
                            noOrdersLayout.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        }.start();
    }

}

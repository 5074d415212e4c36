/*
 * Lists stores of one store type in an area, or stores found by a name search, in a vertical list.
 * The instance path reads "area", "strStoretypeid" and "UserId" from the arguments in onCreateView
 * and starts a load. Two static methods let other code start the same type load, or a name search,
 * with its own Activity. All three paths share the static recycler, pAdapter and list fields, so
 * the load that posts last decides what is shown. The static methods depend on recycler having
 * been set by an earlier onCreateView. Each load calls AreaServices on a new thread and posts
 * either a new adapter or a "Stores not available" toast through runOnUiThread.
 */
package com.lanridor.wishstore_msf.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.ListStoresAdapter;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;

import java.util.ArrayList;

public class StoreFragment extends Fragment {
    /**
     * Private but static, so the static fetch and search methods can reach it; it holds the view
     * from the most recent onCreateView.
     */
    private static RecyclerView recycler;
    public static ListStoresAdapter pAdapter;
    /**
     * Replaced by every load; the posted Runnable reads whatever value is current when it runs.
     */
    public static ArrayList<StoreData> list;
    private DisplayMetrics metrices;
    private SharedPreferenceManager prefManager;

    private String area;
    private String strStoretypeid;
    private String UserId;

    private static Context mContext;
    private LinearLayout loadingLayout, noOrdersLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_list, container, false);
        mContext = getActivity();
        metrices = getResources().getDisplayMetrics();
        prefManager = new SharedPreferenceManager(getContext());
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle; a
        // missing key gives null, and that null is passed on to the service.
        area = getArguments().getString("area");
        strStoretypeid = getArguments().getString("strStoretypeid");
        UserId = getArguments().getString("UserId");
        // The load starts before recycler is looked up. This works because only the posted
        // Runnable touches recycler, and that Runnable cannot run on the UI thread until
        // onCreateView has returned.
        fetchStoresByStoredType(area, strStoretypeid,UserId);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        noOrdersLayout = view.findViewById(R.id.noOrdersLayout);

        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        return view;
    }


    /**
     * Instance form of the type fetch: it captures the host Activity and then loads the stores for
     * this area and store type off the UI thread.
     */
    private void fetchStoresByStoredType(final String area, final String strStoretypeid, final String userId) {

        // Writes the three request values to standard output before the call.
        System.out.println("Get Data "+strStoretypeid);
        System.out.println("\nGet Data "+area);
        System.out.println("\nGet Data "+userId);

        // Taken once here: getActivity() is null on the worker thread once the user has left.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                try {
                    list = new ArrayList<>();
                    // Blocking network call on the worker thread; an exception skips to the catch
                    // block, which only shows the toast and leaves the current adapter in place.
                    list = AreaServices.FetchStoreByStoreType(area, strStoretypeid, userId);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result only shows a toast, and recycler keeps whatever
                            // adapter it had, so rows from an earlier load stay on screen.
                            if (list.isEmpty()) {
                                Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                            } else {
                                // Every non-empty result builds a fresh adapter that replaces the
                                // previous one.
                                pAdapter = new ListStoresAdapter(activity,true);
                                pAdapter.setList(list);
                                recycler.setAdapter(pAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr "+e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        }.start();
    }



    /**
     * Static form for callers that hold an Activity but no fragment instance; it writes to the
     * same static recycler, so a StoreFragment view must already have been created.
     */
    public static void fetchStoresByStoredType(final Activity activity, final String area, final String strStoretypeid, final String userId) {

        System.out.println("Get Data "+strStoretypeid);
        System.out.println("\nGet Data "+area);
        System.out.println("\nGet Data "+userId);

        new Thread() {
            public void run() {
                try {
                    list = new ArrayList<>();
                    list = AreaServices.FetchStoreByStoreType(area, strStoretypeid, userId);
                    // For example, a result with three stores builds one adapter holding three
                    // entries and replaces what recycler showed, while a result with no stores
                    // leaves the old rows.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (list.isEmpty()) {
                                Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                            } else {
                                pAdapter = new ListStoresAdapter(activity,true);
                                pAdapter.setList(list);
                                recycler.setAdapter(pAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr "+e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        }.start();
    }



    /**
     * Same flow as the static type fetch, but the rows come from AreaServices.SearchStore using
     * the name, the user id and the store type id.
     */
    public static void searchStoresByStoreName(final Activity context, final String storeName, final String userId, final String storeTypeId) {

        System.out.println("Get Data "+storeName);
        System.out.println("\nGet Data "+userId);

        new Thread() {
            public void run() {
                try {
                    list = new ArrayList<>();
                    list = AreaServices.SearchStore(storeName, userId,storeTypeId);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a search that finds nothing only shows the toast, and
                            // the rows from the previous type load or search stay visible.
                            if (list.isEmpty()) {
                                Toast.makeText(context, "Stores not available", Toast.LENGTH_LONG).show();
                            } else {
                                pAdapter = new ListStoresAdapter(context,true);
                                pAdapter.setList(list);
                                recycler.setAdapter(pAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors are logged twice, as a stack trace and as a message line, and the
                    // user sees the same toast as for an empty result.
                    e.printStackTrace();
                    System.out.println("errrrr "+e.getMessage());
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        }.start();
    }

}

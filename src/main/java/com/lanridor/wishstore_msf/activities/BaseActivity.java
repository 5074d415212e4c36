package com.lanridor.wishstore_msf.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.lanridor.wishstore_msf.data.DataManager;
import com.lanridor.wishstore_msf.data.SharedPreferenceManager;
import com.lanridor.wishstore_msf.utils.Utils;

/**
 * Base of the app's screens: the preferences, the local database and the screen size, all set in
 * onCreate before the subclass uses them.
 */
public class BaseActivity extends AppCompatActivity {

    public SharedPreferenceManager prefManager;
    public DataManager dataManager;
    public DisplayMetrics metrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new SharedPreferenceManager(this);
        dataManager = new DataManager(this);
        metrices = getResources().getDisplayMetrics();
    }

    public boolean isNetworkAvailable() {
        return Utils.isInternet(this);
    }
}

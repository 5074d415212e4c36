/*
 * Reads a location once, in the constructor, and keeps it in fields. getLocation tries the GPS
 * provider and then the network provider, skips any that is turned off and stops at the first with
 * a last known fix. No updates are requested, so the values do not change after construction.
 * Callers check canGetLocation and may call showSettingsAlert to send the user to the location
 * settings.
 */
package com.lanridor.wishstore_msf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location from Android's LocationManager, by GPS or else by network.
 * It can get a location when either provider is on; without a fix the position stays 0, 0.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * True once any provider is found enabled, even one with no stored fix; a SecurityException
     * sets it back to false.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first; the network provider is used only when GPS is off or has no last
            // known location.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // Set before the fix is read, so an enabled provider with no cached location still
                // reports true while latitude and longitude stay 0.
                canGetLocation = true;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws SecurityException; it is
            // turned into "no location" instead of reaching the caller.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Asks the user to turn on location in the settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started from the context given to the
                        // constructor.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

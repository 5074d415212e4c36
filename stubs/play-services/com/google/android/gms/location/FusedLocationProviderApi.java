// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/** Gives the device's location. */
public interface FusedLocationProviderApi {

    /** The last known location, or null when none is known or location is not permitted. */
    Location getLastLocation(GoogleApiClient client);
}

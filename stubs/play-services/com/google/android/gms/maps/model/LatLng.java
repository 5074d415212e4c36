// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.maps.model;

/** A point given by latitude and longitude in degrees; only the latitude is read, so only it is kept. */
public final class LatLng {

    public final double latitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
    }
}

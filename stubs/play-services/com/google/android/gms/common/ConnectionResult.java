// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.common;

/** The outcome of a connection attempt. Connecting never fails here, so the stand-in makes none. */
public class ConnectionResult {

    /** The connection succeeded / the services are available. */
    public static final int SUCCESS = 0;

    public int getErrorCode() {
        return SUCCESS;
    }
}

// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.maps;

/** The map's on-screen controls. */
public final class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}

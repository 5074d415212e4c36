// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory. */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}

// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

// Stand-in for Google Play services (com.google.android.gms); not the real library. Written from
// the app's callers (StoresMapActivity, MapsFragment, FavouriteMapFragment): only the members they use.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes marker images. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}

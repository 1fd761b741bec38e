// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK): the image of a
// marker, either a bitmap or the default pin in a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** The marker image, or null for the default pin. */
    public final Bitmap bitmap;
    /** Hue of the default pin. */
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}

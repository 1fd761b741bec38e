// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): the target and zoom that
// GoogleMap.moveCamera applies. A NaN zoom keeps the map's current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /**
     * Public here, where the real CameraUpdate exposes no fields.
     */
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    /**
     * Returns nothing, where the real method returns a PendingResult of Status.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent);

    void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent);
}

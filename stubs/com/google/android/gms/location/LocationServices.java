// Stand-in for Google Play services' com.google.android.gms.location.LocationServices. The fused
// provider hands on to the platform LocationManager: a request first fires the PendingIntent with
// the last known location (gps, then network), then fires it for every update of those providers.
// A new request with the same PendingIntent replaces the earlier one.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    static final class PlatformFusedLocationApi implements FusedLocationProviderApi {
        private final Map<PendingIntent, LocationListener> listeners = new HashMap<>();

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final PendingIntent callbackIntent) {
            // There is no check that the client is connected, where the real API throws
            // IllegalStateException for a client not yet connected.
            final Context context = client.getContext();
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            removeLocationUpdates(client, callbackIntent);

            List<String> known = locationManager.getAllProviders();
            Location last = null;
            for (String provider : PROVIDERS) {
                if (last == null && known.contains(provider)) {
                    last = locationManager.getLastKnownLocation(provider);
                }
            }
            if (last != null) {
                deliver(context, callbackIntent, last);
            }

            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Both providers feed this one listener, so an interval can bring a delivery
                    // from each, where the fused provider sends one merged stream.
                    deliver(context, callbackIntent, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : PROVIDERS) {
                if (known.contains(provider)) {
                    // Only the request's interval is used, with no minimum distance; the fastest
                    // interval and priority play no part, while the real provider honours both.
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0f,
                            listener, Looper.getMainLooper());
                }
            }
            listeners.put(callbackIntent, listener);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
            LocationListener listener = listeners.remove(callbackIntent);
            if (listener != null) {
                LocationManager locationManager =
                        (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(listener);
            }
        }

        static void deliver(Context context, PendingIntent callbackIntent, Location location) {
            Intent fillIn = new Intent();
            LocationResult.create(Collections.singletonList(location)).writeTo(fillIn);
            try {
                callbackIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // The receiver is gone; the update is dropped, as the fused provider does.
            }
        }
    }
}

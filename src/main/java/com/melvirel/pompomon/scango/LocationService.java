/*
 * Uses the platform LocationManager directly, with one listener for the GPS provider and one for
 * the network provider, each asking for updates at most every 1 s and 10 m. A receiver keeps
 * lastPingTime current from ping broadcasts. Each fix is handled in onLocationChanged, which also
 * runs the idle check: the service stops itself after 16 minutes without a ping, but only when
 * neither ScanRequestService nor CrowdRequestService is running.
 */
package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.melvirel.pompomon.scango.items.GeoPoint;

/**
 * Listens to the GPS and network providers, stores each fix in SharedSettings.playerPosition and
 * broadcasts it with lat/lon extras.
 */
public class LocationService  extends Service {

    private LocationManager locationManager = null;
    /**
     * Each ProviderLocationListener constructor also resets this, so the idle window starts when
     * the field array is built.
     */
    private long lastPingTime;  // in milliseconds
    private SharedSettings locationStore = null;
    private Service service;
    private PingReceiver pingReceiver;

    /**
     * Index 0 is GPS and index 1 is network; onCreate registers the listeners by these indexes.
     */
    ProviderLocationListener listeners[] = new ProviderLocationListener[] {
            new ProviderLocationListener(LocationManager.GPS_PROVIDER),
            new ProviderLocationListener(LocationManager.NETWORK_PROVIDER)
    };

    public IBinder onBind(Intent intent){
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    public void onCreate() {
        service = this;
        locationStore = SharedSettings.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.ping.pokescanner.PING");
        pingReceiver = new PingReceiver();
        service.registerReceiver(pingReceiver, intentFilter);


        if (locationManager == null) {
            locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        // Each provider is registered in its own try block, so a missing provider or a denied
        // permission on one still lets the other register; a SecurityException leaves that
        // provider without updates.
        try {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, 10,
                    listeners[1]);
        } catch (SecurityException ex) {
        } catch (IllegalArgumentException ex) {
            StringBuilder message = new StringBuilder();
            message.append("network provider does not exist, ");
            message.append(ex.getMessage());
        }
        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 10,
                    listeners[0]);
        } catch (SecurityException ex) {
        } catch (IllegalArgumentException ex) {
            StringBuilder message = new StringBuilder();
            message.append("gps provider does not exist ");
            message.append(ex.getMessage());
        }
    }

    public final class PingReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("update.ping.pokescanner.PING")) {
                long now = intent.getLongExtra("timestamp",System.currentTimeMillis());
                lastPingTime = now;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (locationManager != null) {
            // Each listener is removed only while fine or coarse permission is granted, and any
            // exception is swallowed, so every listener is tried and the ping receiver is still
            // unregistered afterwards.
            for (int idx = 0; idx < listeners.length; idx++) {
                try {
                    if (ContextCompat.checkSelfPermission(LocationService.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(LocationService.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        locationManager.removeUpdates(listeners[idx]);
                    }
                } catch (Exception e) {
                }
            }
        }

        service.unregisterReceiver(pingReceiver);
    }

    private final class ProviderLocationListener implements LocationListener {
        /**
         * Per-provider copy of the latest fix, updated in place with set().
         */
        Location lastLocation;

        public ProviderLocationListener(String provider) {
            lastLocation = new Location(provider);
            lastPingTime =  System.currentTimeMillis();
        }

        public final void onLocationChanged(Location location) {
            StringBuilder message = new StringBuilder();
            message.append("onLocationChanged: ");
            message.append(location);

            lastLocation.set(location);
            // Every fix from either provider overwrites the same shared position, so the most
            // recent fix from any provider wins.
            locationStore.playerPosition = new GeoPoint(location.getLatitude(),location.getLongitude());
            message = new StringBuilder();
            message.append(locationStore.playerPosition.latitude);
            message.append(",");
            message.append(locationStore.playerPosition.longitude);

            // Uses the same action that GoogleLocationService listens for; the coordinates travel
            // as the double extras "lat" and "lon".
            Intent updateIntent = new Intent("update.location.pokescanner.NEWLOCATION");
            updateIntent.putExtra("lat",location.getLatitude());
            updateIntent.putExtra("lon",location.getLongitude());
            sendBroadcast(updateIntent);

            // Stop when no ping has arrived for 16 minutes and no scan is running
            if (System.currentTimeMillis() - lastPingTime > 960000L) {
                if (!PokemonScanUtils.isServiceRunning(service, ScanRequestService.class)) {
                    if (!PokemonScanUtils.isServiceRunning(service, CrowdRequestService.class)) {
                        service.stopSelf();
                    }
                }
            }
        }

        public final void onProviderDisabled(String provider) {
        }

        public final void onProviderEnabled(String provider) {
        }

        public final void onStatusChanged(String provider, int status,
                                          Bundle extras) {
        }
    }
}

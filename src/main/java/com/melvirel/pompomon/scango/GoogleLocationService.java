/*
 * onCreate registers one receiver for ping and new-location broadcasts and builds a Play Services
 * client. onStartCommand connects that client, and onConnected asks for fused updates every 500
 * ms, delivered as broadcasts to the same receiver. After the first usable fix, the request is
 * made again with a 30 s interval. The receiver records the time of each ping, and every location
 * broadcast runs the idle check against that time. onDestroy unregisters the receiver, removes the
 * updates and disconnects.
 */
package com.melvirel.pompomon.scango;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.melvirel.pompomon.scango.items.GeoPoint;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Receives fused location updates through a broadcast PendingIntent and stores the latest position
 * in SharedSettings.playerPosition. Stops itself and AlertService once pings stop arriving.
 */
public class GoogleLocationService extends Service
                                   implements GoogleApiClient.ConnectionCallbacks,
                                              GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;
    private LocationEventReceiver receiver;
    /**
     * Milliseconds since the epoch; set at creation so the idle window starts then, and afterwards
     * taken from each ping's "timestamp" extra.
     */
    private long lastPingTime;
    /**
     * Null until the first requestLocationUpdates call; onDestroy removes updates only once this
     * exists.
     */
    PendingIntent pendingIntent;
    private SharedSettings locationStore = null;
    private Service service;
    /**
     * Flips once, on the first non-null fix, to swap the fast first request for the slower 30 s
     * one.
     */
    private boolean gotFirstLocation;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        apiClient.connect();
        // 1 is the value of START_STICKY.
        return 1;
    }

    @Override
    public void onCreate() {
        service = this;
        locationStore = SharedSettings.getInstance();
        lastPingTime = System.currentTimeMillis();
        gotFirstLocation = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.ping.pokescanner.PING");
        intentFilter.addAction("update.location.pokescanner.NEWLOCATION");

        receiver = new LocationEventReceiver();
        // A runtime-registered receiver, so the PendingIntent broadcasts reach it only between
        // onCreate and onDestroy.
        service.registerReceiver(receiver, intentFilter);

        // Create an API client object to hold connection to Google Play Services.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public final class LocationEventReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("update.ping.pokescanner.PING")) {
                // A ping without a "timestamp" extra counts as arriving now.
                long now = intent.getLongExtra("timestamp",System.currentTimeMillis());
                lastPingTime = now;
            }
            if (intent.getAction().equalsIgnoreCase("update.location.pokescanner.NEWLOCATION")) {
                // A NEWLOCATION broadcast carrying only lat and lon extras, as LocationService
                // sends, has no LocationResult; it changes no position here but still runs the
                // idle check below.
                if (LocationResult.hasResult(intent)) {
                    Location mostRecentLocation;
                    LocationResult locationResult = LocationResult.extractResult(intent);
                    mostRecentLocation = locationResult.getLastLocation();
                    if (mostRecentLocation != null) {
                        SharedSettings searchSettings = SharedSettings.getInstance();
                        if (!gotFirstLocation) {
                            gotFirstLocation = true;
                            // The new request uses the same PendingIntent, so it replaces the 500
                            // ms request rather than adding a second one.
                            requestLocationUpdates(30000);
                        }

                        searchSettings.playerPosition = new GeoPoint(mostRecentLocation.getLatitude(),
                                mostRecentLocation.getLongitude());
                        StringBuilder message = new StringBuilder();
                        message.append(searchSettings.playerPosition.latitude);
                        message.append(",");
                        message.append(searchSettings.playerPosition.longitude);
                    }
                }

                // Stop when no ping has arrived for 15 minutes
                long passedTimeSinceLastPing = System.currentTimeMillis() - lastPingTime;
                // The check runs only on location broadcasts, never on pings, and ping timestamps
                // in the future are excluded. Example: with the last ping 901 s ago, 901000 ms
                // exceeds 900000 ms, so AlertService is stopped and then this service stops.
                if (passedTimeSinceLastPing > 0 &&
                    (System.currentTimeMillis() - lastPingTime) > 900000L) {
                        Intent intentAlert = new Intent(service,AlertService.class);
                    service.stopService(intentAlert);
                    if (service != null) {
                        service.stopSelf();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreate.
        service.unregisterReceiver(receiver);
        // Updates were only requested once connected, and with a PendingIntent
        if (apiClient.isConnected() && pendingIntent != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,pendingIntent);
        apiClient.disconnect();
    }

    /**
     * delay is the update interval in milliseconds; the fastest interval stays fixed at 10 s and
     * the priority is balanced power.
     */
    private void requestLocationUpdates(long delay) {
        LocationRequest locationRequest = new LocationRequest()
                .setInterval(delay)
                .setFastestInterval(10000)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // The PendingIntent is created once and reused. The permission is checked on every
        // request.
        if (pendingIntent == null) {
            // FLAG_CANCEL_CURRENT cancels any matching PendingIntent that already exists before
            // the new one is created.
            pendingIntent =
                    PendingIntent.getBroadcast(this, 0, new Intent("update.location.pokescanner.NEWLOCATION"),
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Either fine or coarse permission is enough; only when both are missing does the user get
        // a toast and no request is made.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(this,
                        service.getResources().getString(R.string.location_permission_denied),
                        Toast.LENGTH_LONG).show();
                return;
            }
        // Before the client is connected nothing is requested; onConnected makes the request once
        // the connection is up.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                    locationRequest,pendingIntent);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The short interval aims at a quick first fix; the receiver lowers the rate to 30 s once
        // that fix arrives.
        requestLocationUpdates(500);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Nothing to do
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Nothing to do
    }

}

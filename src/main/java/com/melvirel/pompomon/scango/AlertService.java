package com.melvirel.pompomon.scango;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.map.SettingsFragment;

/**
 * Posts one notification per cached sighting that the active profile alerts on and that lies
 * within the alert radius of the player. Looks again on every new-pokemon and location broadcast.
 */
public class AlertService extends Service {

    AlertReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update.location.pokescanner.NEWPOKEMON");
        filter.addAction("update.location.pokescanner.NEWLOCATION");
        receiver = new AlertReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkAlerts();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public final void checkAlerts() {
        ScanCache cache = ScanCache.getInstance(this);
        ProfileListSingletonNew profiles = ProfileListSingletonNew.getInstance(this);
        FilterProfileNew profile = profiles.getProfile(profiles.getActiveProfile());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getString("alerts", "").equalsIgnoreCase("enabled"))
            return;
        GeoPoint player = SharedSettings.getInstance().playerPosition;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();

        for (PokemonSighting s : cache.pokemons.values()) {
            if (cache.hasNotification(s.encounterId) || s.isExpired(now))
                continue;
            if (!profile.isNotiEnabled(s.pokemonId))
                continue;

            // DEFAULT_SETTING means the pokemon follows the alert radius of the settings
            int radiusCode = profile.getRadiusAlert(s.pokemonId);
            if (radiusCode == FilterProfileNew.DEFAULT_SETTING)
                radiusCode = prefs.getInt("idRadiusAlert", 1);
            int radius = SettingsFragment.radiusMeters.get(radiusCode);
            if (radius != -1) {
                // Without a player position no distance can be measured
                if (player == null)
                    continue;
                double distance = PokemonScanUtils.distanceMeters(player.latitude, s.position.latitude,
                        player.longitude, s.position.longitude);
                if (distance > radius)
                    continue;
            }

            NotificationCompat.Builder builder = PokemonScanUtils.buildNotification(s, this);
            int id = Long.valueOf(s.encounterId).hashCode();
            manager.notify(id, builder.build());
            cache.notificationIds.put(s.encounterId, id);
        }
    }

    public final class AlertReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            checkAlerts();
        }
    }
}

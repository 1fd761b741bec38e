/*
 * Models a spawn point that repeats every hour. The first constructor derives the spawn time from
 * a sighting's expiration, and the second restores stored values. getNextSpawnTimeMillis folds the
 * current time into the hour to report either the time until the next spawn or, during the stay
 * window, the time already passed. getNextSpawnTimeString turns such a count into display text.
 */
package com.melvirel.pompomon.scango.items;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;

/**
 * A spawn point: the place a pokemon was seen and the time it appeared there. A point spawns
 * every hour at the minute and second of that time. SpawnActivity writes and reads these fields
 * with Gson, so they stay plain.
 */
public final class DBSpawn {
    // A pokemon stays 15 minutes at its spawn point before it expires.
    private static final long STAY_MILLIS = 15 * 60 * 1000;
    /**
     * The period of every spawn point; all spawn times are reduced modulo this value.
     */
    private static final long HOUR_MILLIS = 60 * 60 * 1000;

    private String spawnpoint_id;
    private double lat;
    private double lng;
    private long time;
    private long time_added;

    /**
     * The point where a pokemon stands. It appeared STAY_MILLIS before its expiration, and the
     * position in toQueryString form is the id, so the same place always gives the same point.
     */
    public DBSpawn(GeoPoint position, Long expirationTime, long timeAdded) {
        this.spawnpoint_id = position.toQueryString();
        this.lat = position.latitude;
        this.lng = position.longitude;
        this.time = expirationTime - STAY_MILLIS;
        this.time_added = timeAdded;
    }

    public DBSpawn(String id, Double lat, Double lon, Long spawnTime, Long timeAdded) {
        this.spawnpoint_id = id;
        this.lat = lat;
        this.lng = lon;
        this.time = spawnTime;
        this.time_added = timeAdded;
    }

    public final String getSpawnpoint_id() {
        return spawnpoint_id;
    }

    public final double getLat() {
        return lat;
    }

    public final double getLng() {
        return lng;
    }

    public final long getTime() {
        return time;
    }

    public final long getTime_added() {
        return time_added;
    }

    public final void setTime_added(long time_added) {
        this.time_added = time_added;
    }

    /**
     * Milliseconds until the point spawns again. While a pokemon stands there (the first
     * STAY_MILLIS after each spawn) the result is 0 or less: minus the time since it spawned.
     */
    public final long getNextSpawnTimeMillis() {
        // floorMod keeps the result in 0..HOUR_MILLIS-1 even when time lies in the future, where
        // plain % would go negative. Example: a spawn at 10:05:00 checked at 11:12:00 gives 67
        // minutes, which folds to 7 minutes since the spawn, so -420000 is returned. Checked at
        // 11:30:00 instead, it gives 25 minutes, and 35 minutes remain.
        long sinceSpawn = Math.floorMod(System.currentTimeMillis() - time, HOUR_MILLIS);
        if (sinceSpawn < STAY_MILLIS) {
            return -sinceSpawn;
        }
        return HOUR_MILLIS - sinceSpawn;
    }

    /**
     * The time left as "Xm Ys", the form of the map timers. It is always under an hour.
     */
    public final String getNextSpawnTimeString(Context context, long millis) {
        // Integer division drops the milliseconds, and only elements 1 and 2 of the split go into
        // the text.
        Integer[] parts = PokemonScanUtils.splitSeconds((int) (millis / 1000));
        return parts[1] + "m " + parts[2] + "s";
    }
}

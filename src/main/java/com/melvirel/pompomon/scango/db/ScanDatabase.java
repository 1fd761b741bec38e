/*
 * Stores sightings, spawn points and server request records in SQLite, and mirrors every sighting
 * or spawn write into the ScanCache singleton. onCreate builds three tables, and onUpgrade
 * rebuilds only the sightings table. Each insert and delete opens the writable database and closes
 * it when done. The loaders read columns by position, so their indices must follow the column
 * order set in onCreate. insertSpawn also watches the cache size; at 2500 spawn points it posts a
 * notification and writes a preference turning spawns off.
 */
package com.melvirel.pompomon.scango.db;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;

import java.util.ArrayList;
import java.util.List;

public final class ScanDatabase extends SQLiteOpenHelper {

    /**
     * Reassigned from ScanCache.getInstance before each use, so it holds no state between calls.
     */
    ScanCache cache;
    Context context;

    /**
     * Raising the version number makes existing installs run onUpgrade on next open.
     */
    public ScanDatabase(Context context) {
        super(context, "dbPokemons", null, 17);
        this.context = context;
    }

    @Override
    public final void onOpen(SQLiteDatabase db){
        super.onOpen(db);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Column order here fixes indices 0 to 11 in loadPokemons; lat and lon are declared
        // INTEGER but receive doubles, and under SQLite's INTEGER affinity a value with a
        // fractional part stays REAL, which loadPokemons reads back with getDouble.
        String CREATE_POKEMONS_TABLE = "CREATE TABLE pokemons("
                + "id INTEGER PRIMARY KEY,"
                + "poke_id INTEGER,"
                + "encounter INTEGER,"
                + "name TEXT,"
                + "lat INTEGER,"
                + "lon INTEGER,"
                + "expiration INTEGER,"
                + "first_seen INTEGER,"
                + "attack INTEGER,"
                + "defense INTEGER,"
                + "stamina INTEGER,"
                + "iv INTEGER" + ")";
        db.execSQL(CREATE_POKEMONS_TABLE);
        //Table 2 spawns
        String CREATE_2 = "CREATE TABLE IF NOT EXISTS spawns("
                + "id_spawn TEXT PRIMARY KEY,"
                + "lat INTEGER,"
                + "lon INTEGER,"
                + "spawntime INTEGER,"
                + "timeaadded INTEGER" + ")";
        db.execSQL(CREATE_2);

        //Table 3 requests
        String CREATE_3 = "CREATE TABLE  IF NOT EXISTS requests("
                + "id_request INTEGER PRIMARY KEY,"
                + "id_server INTEGER,"
                + "time_request INTEGER,"
                + "success INTEGER,"
                + "code TEXT" + ")";
        db.execSQL(CREATE_3);
    }

    /**
     * Only pokemons is dropped, so on any version change stored sightings are lost while spawns
     * and requests survive.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS pokemons");
        // Create tables again
        onCreate(db);
    }

    public final long insertPokemon(PokemonSighting s){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("poke_id", s.pokemonId);
        values.put("encounter", s.encounterId);
        values.put("name", s.pokemonName);
        values.put("lat", s.position.latitude);
        values.put("lon", s.position.longitude);
        values.put("expiration", s.expirationTime);
        values.put("first_seen", s.firstSeenTime);
        values.put("attack", s.attack);
        values.put("defense", s.defense);
        values.put("stamina", s.stamina);
        values.put("iv", s.iv);
        // insert
        long id = db.insert("pokemons",null, values);

        db.close(); // Closing database connection
        cache = ScanCache.getInstance(this.context);
        cache.putPokemon(s);
        return id;
    }

    public final long insertRequest(DBRequest req){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_server", req.getServerId());
        values.put("time_request", req.getTime());
        // The boolean is stored as 1 or 0, which loadRequests turns back into a boolean.
        values.put("success", req.isSuccessful());
        values.put("code", req.getCode());
        // insert
        long id = db.insert("requests",null, values);
        db.close(); // Closing database connection
        return id;
    }

    public final void insertSpawn(DBSpawn spawn, boolean addToCache){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("id_spawn", spawn.getSpawnpoint_id());
        vals.put("lat", spawn.getLat());
        vals.put("lon", spawn.getLng());
        vals.put("spawntime", spawn.getTime());
        vals.put("timeaadded", spawn.getTime_added());

        try {
            // insertOrThrow raises SQLException on a duplicate id_spawn; catching it keeps the
            // existing row and lets the method go on to the cache and the limit check.
            db.insertOrThrow("spawns", null, vals);
        }
        catch (SQLException e) {
            spawn.getSpawnpoint_id();
            e.printStackTrace();
        }
        db.close(); // Closing database connection

        //try to add to cache
        cache = ScanCache.getInstance(this.context);

        // put replaces any cached spawn with the same id, unlike ScanCache.addSpawn, which keeps
        // the existing one.
        if (addToCache) { cache.spawns.put(spawn.getSpawnpoint_id(), spawn); }

        //notification if spawn limit reached
        if (cache.spawns.size() >= 2500)
        {
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
            String title = context.getResources().getString(R.string.limit_reached_noti_title);
            String content = context.getResources().getString(R.string.limit_reached_noti_msg);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.radar_noti)

                .setColor(Color.RED)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[] {1000, 750, 1000});

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.radar_30));

            builder.setContentTitle(title)
                .setContentText(content);
            builder.setAutoCancel(true);

            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            builder.setContentIntent(pendingIntent);
            // A fixed notification id means each new post replaces the previous limit notification
            // instead of stacking.
            mNotificationManager.notify(66666666, builder.build());

            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
            //Turn off future spawns
            prefs.putString("spawns", "disabled");
            // commit writes the preference synchronously before insertSpawn returns.
            prefs.commit();
        }
    }

    public final List<PokemonSighting> loadPokemons() {
        List<PokemonSighting> pokeList = new ArrayList<>();
        List<PokemonSighting> expiredPokeList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        //query and get list
        Cursor cursor = db.rawQuery("SELECT * FROM pokemons", null);
        // One timestamp is taken for the whole scan, so every row is judged expired against the
        // same instant.
        long curTime = System.currentTimeMillis();
        if (cursor.moveToFirst()) {
            do {
                PokemonSighting poke = new PokemonSighting();
                // Column 0 is the table's own row id, not the encounter id, which is column 2.
                poke.spawnId = Long.parseLong(cursor.getString(0));
                poke.pokemonId = Integer.parseInt(cursor.getString(1));
                poke.encounterId = Long.parseLong(cursor.getString(2));
                poke.pokemonName = cursor.getString(3);
                poke.position = new GeoPoint(cursor.getDouble(4), cursor.getDouble(5));
                poke.expirationTime = Long.parseLong(cursor.getString(6));
                poke.firstSeenTime = Long.parseLong(cursor.getString(7));
                poke.attack = Integer.parseInt(cursor.getString(8));
                poke.defense = Integer.parseInt(cursor.getString(9));
                poke.stamina = Integer.parseInt(cursor.getString(10));
                poke.iv = Integer.parseInt(cursor.getString(11));

                //expired sightings are collected for removal, the rest returned
                if (poke.isExpired(curTime))
                    expiredPokeList.add(poke);
                else
                    pokeList.add(poke);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the expired rows are removed, because removePokemon closes
        // the database it opens.
        cursor.close();
        //remove expired sightings from db and cache
        for (PokemonSighting ps : expiredPokeList)
            removePokemon(ps.encounterId);
        return pokeList;
    }

    public final ArrayList<DBRequest> loadRequests() {
        ArrayList<DBRequest> reqList = new ArrayList<DBRequest>();
        SQLiteDatabase db = this.getWritableDatabase();
        //query and get list
        Cursor cursor = db.rawQuery("SELECT * FROM requests", null);
        if (cursor.moveToFirst()) {
            do {
                DBRequest req = new DBRequest();
                req.setServerId(Integer.parseInt(cursor.getString(1)));
                req.setTime(Long.parseLong(cursor.getString(2)));
                // Zero maps to false and any other stored value to true.
                req.setSuccessful(Integer.parseInt(cursor.getString(3)) == 0 ? false : true );
                req.setCode(cursor.getString(4));

                reqList.add(req);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return reqList;
    }

    public final List<DBSpawn> loadSpawns() {
        List<DBSpawn> spawnList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        //query and get list
        Cursor cursor = db.rawQuery("SELECT * FROM spawns", null);
        if (cursor.moveToFirst()) {
            do {
                String id_spawn = cursor.getString(0);
                Double lat = cursor.getDouble(1);
                Double lon = cursor.getDouble(2);
                // Parsed from a string, so a NULL spawntime or timeaadded throws
                // NumberFormatException and stops the load.
                Long spawnTime = Long.parseLong(cursor.getString(3));
                Long timeadded = Long.parseLong(cursor.getString(4));
                spawnList.add(new DBSpawn(id_spawn, lat, lon, spawnTime, timeadded));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return spawnList;
    }

    /**
     * Counts by selecting every row and reading the cursor's row count.
     */
    public final int countSpawns() {
        int count = 0;
        String countQuery = "SELECT * FROM spawns";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    public final void removePokemon(long encounterid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this encounter id through a bound parameter, then drops the
        // sighting from the cache.
        db.delete("pokemons", "encounter = ?", new String[] { String.valueOf(encounterid)});
        db.close(); // Closing database connection
        cache = ScanCache.getInstance(this.context);
        cache.pokemons.remove(encounterid);
    }

    /**
     * BETWEEN is inclusive at both ends: with lower 1000 and upper 2000, rows with timeaadded
     * 1000, 1500 and 2000 all go. The returned count comes from the select, which uses the same
     * range as the delete.
     */
    public final int deleteSpawnsBetween(long lower, long upper){
        cache = ScanCache.getInstance(this.context);
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        //get spawns and delete from cache at the same time
        Cursor cursor = db.rawQuery("SELECT id_spawn FROM spawns WHERE timeaadded BETWEEN " + lower + " AND " +  upper, null);
        count = cursor.getCount();
        StringBuilder sb = new StringBuilder();
        sb.append(count);
        //delete from cache
        if (cursor.moveToFirst()) {
            do {
                String id_spawn = cursor.getString(0);
                // Cache entries are removed using ids read before the table delete, since after
                // the delete those ids can no longer be found.
                cache.spawns.remove(id_spawn);
            } while (cursor.moveToNext());
        }
        cursor.close();

        //delete from db
        db.delete("spawns", "timeaadded BETWEEN ? AND ?", new String[] {String.valueOf(lower),String.valueOf(upper)});
        db.close(); // Closing database connection
        return count;
    }

    /**
     * Selects ids from the table but returns the cached objects, so the list holds null for any id
     * that is not in the cache.
     */
    public final ArrayList<DBSpawn> loadSpawnsBetween(long lower, long upper){
        cache = ScanCache.getInstance(this.context);
        ArrayList<DBSpawn> sList = new ArrayList<DBSpawn>();
        SQLiteDatabase db = this.getWritableDatabase();
        //query and get list
        Cursor cursor = db.rawQuery("SELECT id_spawn FROM spawns WHERE timeaadded BETWEEN " + lower + " AND " +  upper, null);
        cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                String id_spawn = cursor.getString(0);
                sList.add(cache.getSpawn(id_spawn));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
        return sList;
    }

    public final void deleteRequestsBefore(long time){
        SQLiteDatabase db = this.getWritableDatabase();
        // The comparison is <=, so a request logged exactly at the given time is deleted too.
        db.delete("requests", "time_request <= ?", new String[] {String.valueOf(time)});
        db.close(); // Closing database connection
    }

}

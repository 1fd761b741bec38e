/*
 * Keeps a process-wide in-memory copy of sightings and spawn points, plus a map from encounter id
 * to a posted notification's id. The single instance loads both maps from ScanDatabase when it is
 * first built and is reached through getInstance. ScanDatabase writes into the same maps after its
 * inserts and deletes, so the maps track the tables. Concurrent maps let threads read and write
 * them without extra locking. Cancelling goes through the system NotificationManager and drops the
 * id from the map at the same time.
 */
package com.melvirel.pompomon.scango.db;

import android.app.NotificationManager;
import android.content.Context;

import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.PokemonSighting;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScanCache {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a reference to a
     * half-built cache.
     */
    private static volatile ScanCache instance = null;


    //cache
    public ConcurrentHashMap<Long, PokemonSighting> pokemons;
    public ConcurrentHashMap<String, DBSpawn> spawns;
    /**
     * Maps an encounter id to the id its notification was posted under, which the cancel methods
     * pass to NotificationManager.
     */
    public ConcurrentHashMap<Long, Integer> notificationIds;


    /**
     * The context is used only on the first call, to build the cache; later calls ignore it and
     * return the existing instance.
     */
    public static ScanCache getInstance(Context c){
        if(instance==null){
            synchronized (ScanCache.class){
                // The second check inside the lock stops two threads that both saw null from
                // building two caches.
                if(instance==null)
                    instance = new ScanCache(c);
            }
        }
        return instance;

    }

    private ScanCache(Context c) {
        if (pokemons == null) {
            ScanDatabase db = new ScanDatabase(c);

            pokemons = new ConcurrentHashMap<>();
            List<PokemonSighting> pList = db.loadPokemons();
            for(PokemonSighting p : pList){
                // Keyed by encounter id, so a later row with the same encounter id replaces an
                // earlier one.
                pokemons.put(p.encounterId, p);
            }

            spawns = new ConcurrentHashMap<>();
            List<DBSpawn> sList = db.loadSpawns();
            for(DBSpawn sp : sList){
                spawns.put(sp.getSpawnpoint_id(), sp);
            }

            notificationIds = new ConcurrentHashMap<>();
        }
    }

    public final PokemonSighting getPokemon(long id){
        return pokemons.get(id);
    }
    public final boolean hasPokemon(long id){
        return pokemons.get(id) != null;
    }
    public final void putPokemon(PokemonSighting poke){
        pokemons.put(poke.encounterId, poke);
    }
    public final DBSpawn getSpawn(String id){
        return spawns.get(id);
    }

    public final boolean addSpawn(DBSpawn spawnPoint){
        boolean added = false;
        // putIfAbsent is atomic: this returns true only when no spawn with this id was present,
        // and an existing entry is kept unchanged.
        if (spawns.putIfAbsent(spawnPoint.getSpawnpoint_id(), spawnPoint) == null){
            added = true;
        }
        return added;
    }

    public final boolean hasNotification(long encounterId)
    {
        return notificationIds.get(encounterId) != null;
    }

    public final void cancelNotification(long encounterId, Context c)
    {
        Integer id = notificationIds.get(encounterId);
        if (id != null)
        {
            NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(id);
        }
        // Removed even when no id was mapped, which is harmless on a concurrent map.
        notificationIds.remove(encounterId);
    }
    public final void cancelAllNotifications(Context c)
    {
        NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Map.Entry<Long, Integer> entry : notificationIds.entrySet())
        {
            mNotificationManager.cancel(entry.getValue());
        }
        notificationIds.clear();
    }
}

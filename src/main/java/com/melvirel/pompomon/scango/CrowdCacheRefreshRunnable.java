/*
 * Periodic cleanup for the crowd request service. Each run removes expired sightings from the scan
 * database and cancels their notifications. It then posts itself to the service handler again, to
 * run one minute later.
 */
package com.melvirel.pompomon.scango;

import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.PokemonSighting;

import java.util.Map;

final class CrowdCacheRefreshRunnable implements Runnable {

    final CrowdRequestService service;

    CrowdCacheRefreshRunnable(CrowdRequestService service){
        this.service = service;
    }

    @Override
    public final void run() {
        CrowdRequestService crowdService = this.service;
        // Creates the database lazily on the first run, with the service as context, so the
        // removal calls below always have a target.
        if (crowdService.scanDatabase == null) {
            crowdService.scanDatabase = new ScanDatabase(crowdService.service);
        }

        // drop every sighting whose expiration time has passed
        for(Map.Entry<Long, PokemonSighting> entry : crowdService.scanCache.pokemons.entrySet()){
            long idKey = entry.getKey();
            PokemonSighting sighting = entry.getValue();
            long expirationTime = sighting.expirationTime;
            // An entry counts as expired once the current time reaches its expirationTime. The
            // entry is removed from the database and its notification is cancelled, but this loop
            // does not remove it from scanCache.pokemons.
            if(System.currentTimeMillis() >= expirationTime){
                crowdService.scanDatabase.removePokemon(idKey);
                crowdService.scanCache.cancelNotification(idKey, crowdService.service);
            }
        }

        // 60000 ms is one minute between sweeps.
        service.handler.postDelayed(this, 60000L);
    }
}

/*
 * Sweeps out expired sightings once a minute. Each run walks the service's cached sightings,
 * deletes those whose expirationTime has passed from the database, and cancels their
 * notifications. It then reposts itself on the service handler 60000 ms later.
 */
package com.melvirel.pompomon.scango;

import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.PokemonSighting;

import java.util.Map;

final class ExpiredSpawnCleaner implements Runnable
{
	final ScanRequestService service;

	ExpiredSpawnCleaner(ScanRequestService service) { this.service = service; }

	@Override
	public final void run()
	{
		// Opens the database on first use so that the removals below have a target.
		if (service.scanDatabase == null) service.scanDatabase = new ScanDatabase(service.serviceContext);
		for (Map.Entry<Long,PokemonSighting> entry : service.scanCache.pokemons.entrySet()) {
            long spawnId = entry.getKey();
            PokemonSighting sighting = entry.getValue();

            long expiresAt = sighting.expirationTime;
            // A sighting counts as expired from the exact millisecond of expirationTime onward.
            if (System.currentTimeMillis() >= expiresAt) {
                /* expired */

                service.scanDatabase.removePokemon(spawnId);

                service.scanCache.cancelNotification(spawnId, service.serviceContext);
            }
        }
		service.handler.postDelayed(this, 60000);
	}

}

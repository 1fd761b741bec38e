/*
 * Periodic map upkeep run on the owner's handler. Each run first removes sightings that have
 * expired or that the active filter profile no longer allows, taking them out of the spawn
 * tracker, the database, the marker maps and the notifications. It then refreshes details for the
 * selected marker: expiry and distance text for a pokemon, and the info window snippet for a
 * spawnpoint. Finally it has the owner update expiry times and reposts itself after
 * refreshDelayMs.
 */
package com.melvirel.pompomon.scango.map;

import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.ProfileListSingletonNew;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MarkerUpdateTask
  implements Runnable
{
  final BaseMapFragment owner;
  
  MarkerUpdateTask(BaseMapFragment mapFragment)
  {
    this.owner = mapFragment;
  }
  
  @Override
  public final void run()
  {
    BaseMapFragment mapFragment = this.owner;
    // Opened lazily, because removePokemon is called on it in the loop below.
    if (mapFragment.pokemonDb == null) {
      mapFragment.pokemonDb = new ScanDatabase(mapFragment.activity);
    }
    // Removing entries from a ConcurrentHashMap while iterating it is allowed, because its
    // iterator is weakly consistent.
    ConcurrentHashMap<Long, Long> trackedPokemon = mapFragment.spawnTracker.spawnMap;
    ProfileListSingletonNew profileList = ProfileListSingletonNew.getInstance(mapFragment.activity);
    FilterProfileNew activeProfile = profileList.getProfile(profileList.getActiveProfile());
    // Drop pokemon that have expired or are filtered out by the active profile
    for (Map.Entry<Long, Long> entry : trackedPokemon.entrySet())
    {
      long sightingId = entry.getKey();
      PokemonSighting sighting = mapFragment.scanCache.getPokemon(sightingId);
      // A sighting missing from the scan cache is left alone, since there is no expiry or pokemon
      // id to test.
      if ((sighting != null) && ((sighting.isExpired(System.currentTimeMillis())) || (!activeProfile.isEnabled(sighting.pokemonId))))
      {
        mapFragment.spawnTracker.remove(sightingId);
        mapFragment.pokemonDb.removePokemon(sightingId);
        Marker marker = mapFragment.pokemonMarkers.get(sightingId);
        if (marker != null)
        {
          // Clearing the selection here keeps the code below from updating a marker that has just
          // been removed.
          if ((mapFragment.selectedMarker != null) && (mapFragment.selectedMarker.getId().equalsIgnoreCase(marker.getId()))) {
            mapFragment.selectedMarker = null;
          }
          mapFragment.markerIdToPokemonId.remove(marker.getId());
          mapFragment.pokemonMarkers.remove(sightingId);
          marker.hideInfoWindow();
          marker.remove();
        }
        mapFragment.scanCache.cancelNotification(sightingId, mapFragment.activity);
      }
    }
    if (mapFragment.selectedMarker != null)
    {
      // A selected marker counts as a pokemon when its id is in markerIdToPokemonId and as a
      // spawnpoint when it is in markerIdToSpawnpoint. The two checks run independently.
      if (mapFragment.markerIdToPokemonId.get(mapFragment.selectedMarker.getId()) != null)
      {
        long selectedId = mapFragment.markerIdToPokemonId.get(mapFragment.selectedMarker.getId());
        PokemonSighting sighting = mapFragment.scanCache.getPokemon(selectedId);
        if (sighting != null)
        {
          String expiryText;
          if (sighting.hasExpiration()) {
            // Without a known expiration, the unknown-time string is shown instead of a countdown.
            expiryText = mapFragment.activity.getResources().getString(R.string.expires_in) + PokemonScanUtils.formatTimeLeftOrUnknown(sighting.expirationTime);
          } else {
            expiryText = mapFragment.activity.getResources().getString(R.string.unknown_time);
          }
          String distanceLabel = mapFragment.activity.getResources().getString(R.string.distance);
          String unit = PreferenceManager.getDefaultSharedPreferences(mapFragment.activity).getString("unit", "");
          // playerLocation must be set whenever a pokemon marker is selected, because it is
          // dereferenced here.
          double distance = PokemonScanUtils.distanceMeters(mapFragment.playerLocation.position.latitude, sighting.position.latitude, mapFragment.playerLocation.position.longitude, sighting.position.longitude);
          String unitLabel;
          // Only a unit preference equal to "meters", ignoring case, keeps metres. Any other
          // value, including the empty default, converts to feet.
          if (unit.equalsIgnoreCase("meters"))
          {
            unitLabel = mapFragment.activity.getResources().getString(R.string.meters);
          }
          else
          {
            // There are 3.28084 feet in a metre, so 152.4 m becomes 500.0 and prints as 500 after
            // the %.0f rounding.
            distance *= 3.28084;
            unitLabel = mapFragment.activity.getResources().getString(R.string.feet);
          }
          String distanceLine = distanceLabel + String.format("%.0f", distance) + " " + unitLabel;
          mapFragment.expiresText.setText(expiryText);
          mapFragment.distanceText.setText(distanceLine);
        }
      }
      if (mapFragment.markerIdToSpawnpoint.get(mapFragment.selectedMarker.getId()) != null)
      {
        String spawnpointId = mapFragment.markerIdToSpawnpoint.get(mapFragment.selectedMarker.getId());
        DBSpawn spawn = mapFragment.scanCache.getSpawn(spawnpointId);
        if (spawn != null)
        {
          long nextSpawnTime = spawn.getNextSpawnTimeMillis();
          String snippet;
          // When getNextSpawnTimeMillis returns zero or less, the spawned text replaces the
          // countdown.
          if (nextSpawnTime > 0L)
          {
            String nextSpawnText = spawn.getNextSpawnTimeString(mapFragment.activity, nextSpawnTime);
            snippet = mapFragment.activity.getResources().getString(R.string.spawns_in) + nextSpawnText;
          }
          else
          {
            snippet = mapFragment.activity.getResources().getString(R.string.pokemon_spawned);
          }
          mapFragment.selectedMarker.setSnippet(snippet);
          // Hiding and reshowing the info window makes it redraw with the new snippet. An open
          // Google Maps info window does not pick up snippet changes on its own.
          mapFragment.selectedMarker.hideInfoWindow();
          mapFragment.selectedMarker.showInfoWindow();
        }
        else
        {
          // A spawnpoint that is no longer in the cache drops the selection, but its marker is not
          // removed here.
          mapFragment.selectedMarker = null;
        }
      }
    }
    this.owner.updateExpiryTimes();
    // Reposting keeps the task running. The delay is read on every run, so a change to
    // refreshDelayMs applies from the next cycle.
    this.owner.handler.postDelayed(this, this.owner.refreshDelayMs);
  }
}

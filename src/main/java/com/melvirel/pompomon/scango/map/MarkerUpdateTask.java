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

/**
 * Repeating task that removes stale pokemon markers and refreshes the selected marker's text. It
 * runs again every refreshDelayMs.
 */
final class MarkerUpdateTask
  implements Runnable
{
  final BaseMapFragment owner;
  
  MarkerUpdateTask(BaseMapFragment paramMapFragment)
  {
    this.owner = paramMapFragment;
  }
  
  @Override
  public final void run()
  {
    BaseMapFragment localMapFragment = this.owner;
    if (localMapFragment.pokemonDb == null) {
      localMapFragment.pokemonDb = new ScanDatabase(localMapFragment.activity);
    }
    ConcurrentHashMap<Long, Long> localConcurrentHashMap = localMapFragment.spawnTracker.spawnMap;
    ProfileListSingletonNew localProfileListSingletonNew = ProfileListSingletonNew.getInstance(localMapFragment.activity);
    FilterProfileNew localProfileNew = localProfileListSingletonNew.getProfile(localProfileListSingletonNew.getActiveProfile());
    // Drop pokemon that have expired or are filtered out by the active profile
    for (Map.Entry<Long, Long> localEntry : localConcurrentHashMap.entrySet())
    {
      long l1 = localEntry.getKey().longValue();
      localEntry.getValue().longValue();
      PokemonSighting localPokemonSighting = localMapFragment.spawnDb.getPokemon(l1);
      // A sighting missing from the database keeps its tracker entry. Only a sighting that is
      // expired or disabled in the active profile is removed.
      if ((localPokemonSighting != null) && ((localPokemonSighting.isExpired(System.currentTimeMillis())) || (!localProfileNew.isEnabled(localPokemonSighting.pokemonId))))
      {
        new StringBuilder().append(l1);
        // The ConcurrentHashMap allows this removal during iteration.
        localMapFragment.spawnTracker.remove(l1);
        localMapFragment.pokemonDb.removePokemon(l1);
        Marker localMarker = localMapFragment.pokemonMarkers.get(l1);
        if (localMarker != null)
        {
          if ((localMapFragment.selectedMarker != null) && (localMapFragment.selectedMarker.getId().equalsIgnoreCase(localMarker.getId()))) {
            localMapFragment.selectedMarker = null;
          }
          localMapFragment.markerIdToPokemonId.remove(localMarker.getId());
          localMapFragment.pokemonMarkers.remove(Long.valueOf(l1));
          localMarker.hideInfoWindow();
          localMarker.remove();
        }
        localMapFragment.spawnDb.cancelNotification(l1, localMapFragment.activity);
      }
    }
    BaseMapFragment localSelectedOwner = this.owner;
    if (localSelectedOwner.selectedMarker != null)
    {
      // Pokemon marker: rebuild the expiry and distance lines.
      if (localSelectedOwner.markerIdToPokemonId.get(localSelectedOwner.selectedMarker.getId()) != null)
      {
        long l2 = localSelectedOwner.markerIdToPokemonId.get(localSelectedOwner.selectedMarker.getId()).longValue();
        PokemonSighting localPokemonSighting = localSelectedOwner.spawnDb.getPokemon(l2);
        if (localPokemonSighting != null)
        {
          String str1;
          if (localPokemonSighting.hasExpiration()) {
            str1 = localSelectedOwner.activity.getResources().getString(R.string.expires_in) + PokemonScanUtils.formatTimeLeftOrUnknown(localPokemonSighting.expirationTime.longValue());
          } else {
            str1 = localSelectedOwner.activity.getResources().getString(R.string.unknown_time);
          }
          String str3 = localSelectedOwner.activity.getResources().getString(R.string.distance);
          String str4 = PreferenceManager.getDefaultSharedPreferences(localSelectedOwner.activity).getString("unit", "");
          // The arguments go as both latitudes, then both longitudes.
          double d4 = PokemonScanUtils.distanceMeters(localSelectedOwner.playerLocation.position.latitude, localPokemonSighting.position.latitude, localSelectedOwner.playerLocation.position.longitude, localPokemonSighting.position.longitude);
          String str5;
          // Only the unit "meters", in any case, keeps metres. Any other value, including the
          // default "", converts to feet: 100 m * 3.28084 = 328.084, shown as "328".
          if (str4.equalsIgnoreCase("meters"))
          {
            str5 = localSelectedOwner.activity.getResources().getString(R.string.meters);
          }
          else
          {
            d4 *= 3.28084;
            str5 = localSelectedOwner.activity.getResources().getString(R.string.feet);
          }
          String str6 = str3 + String.format("%.0f", Double.valueOf(d4)) + " " + str5;
          localSelectedOwner.expiresText.setText(str1);
          localSelectedOwner.distanceText.setText(str6);
        }
      }
      // Spawn-point marker: the snippet shows either a countdown or that the pokemon has spawned.
      if (localSelectedOwner.markerIdToSpawnpoint.get(localSelectedOwner.selectedMarker.getId()) != null)
      {
        String str7 = localSelectedOwner.markerIdToSpawnpoint.get(localSelectedOwner.selectedMarker.getId());
        DBSpawn localSpawn = localSelectedOwner.spawnDb.getSpawn(str7);
        if (localSpawn != null)
        {
          long l3 = localSpawn.getNextSpawnTimeMillis();
          String str2;
          if (l3 > 0L)
          {
            String str8 = localSpawn.getNextSpawnTimeString(localSelectedOwner.activity, l3);
            str2 = localSelectedOwner.activity.getResources().getString(R.string.spawns_in) + str8;
          }
          else
          {
            str2 = localSelectedOwner.activity.getResources().getString(R.string.pokemon_spawned);
          }
          localSelectedOwner.selectedMarker.setSnippet(str2);
          // Hiding and showing the info window redraws it with the new snippet.
          localSelectedOwner.selectedMarker.hideInfoWindow();
          localSelectedOwner.selectedMarker.showInfoWindow();
        }
        else
        {
          // A spawn point no longer in the database drops the selection.
          localSelectedOwner.selectedMarker = null;
        }
      }
      else
      {
        localSelectedOwner.selectedMarker.getId();
      }
    }
    this.owner.updateExpiryTimes();
    // Rescheduling comes last, so an exception thrown above ends the repeating cycle.
    this.owner.handler.postDelayed(this, this.owner.refreshDelayMs);
  }
}

/*
 * Dialog click handler that wipes every tracked pokemon sighting. Each sighting is dropped from
 * the spawn tracker, the database and the map. Then all scan notifications are cancelled and the
 * drawer list is reset.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.TabsActivity;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.google.android.gms.maps.model.Marker;

import java.util.Iterator;
import java.util.Map;

final class ClearPokemonListener
  implements DialogInterface.OnClickListener
{
  final MapHolder owner;
  
  ClearPokemonListener(MapHolder mapHolder)
  {
    this.owner = mapHolder;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The database is opened lazily on first use, because removePokemon is called on it below.
    BaseMapFragment mapFragment = this.owner.fragment;
    if (mapFragment.pokemonDb == null) {
      mapFragment.pokemonDb = new ScanDatabase(mapFragment.activity);
    }
    // spawnMap is a ConcurrentHashMap, so its iterator tolerates entries being removed during the
    // loop.
    Iterator<Map.Entry<Long, Long>> iterator = mapFragment.spawnTracker.spawnMap.entrySet().iterator();
    while (iterator.hasNext())
    {
      long sightingId = iterator.next().getKey();
      mapFragment.spawnTracker.remove(sightingId);
      mapFragment.pokemonDb.removePokemon(sightingId);
      Marker marker = mapFragment.pokemonMarkers.get(sightingId);
      if (marker != null)
      {
        // Marker ids are compared ignoring case, so a selection that points at a marker about to
        // be removed is cleared instead of left pointing at nothing.
        if ((mapFragment.selectedMarker != null) && (mapFragment.selectedMarker.getId().equalsIgnoreCase(marker.getId()))) {
          mapFragment.selectedMarker = null;
        }
        mapFragment.markerIdToPokemonId.remove(marker.getId());
        mapFragment.pokemonMarkers.remove(sightingId);
        marker.hideInfoWindow();
        marker.remove();
      }
    }
    mapFragment.scanCache.cancelAllNotifications(mapFragment.activity);
    // The fragment's activity must be a TabsActivity, or this cast throws.
    TabsActivity tabsActivity = (TabsActivity)this.owner.fragment.activity;
    // The drawer is rebuilt with two entries, one from the found-pokemon string and one from an
    // empty string, and then the adapter is notified so the list redraws.
    tabsActivity.drawerItems.clear();
    tabsActivity.drawerItems.add(new ScanInfo(tabsActivity.activity.getResources().getString(R.string.pokemons_found)));
    tabsActivity.drawerItems.add(new ScanInfo(""));
    tabsActivity.drawerAdapter.notifyDataSetChanged();
  }
}

package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.TabsActivity;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.google.android.gms.maps.model.Marker;

import java.util.Iterator;
import java.util.Map;

/**
 * Clears every tracked pokemon from the tracker, the database, the map and the drawer.
 */
final class ClearPokemonListener
  implements DialogInterface.OnClickListener
{
  final MapHolder owner;
  
  ClearPokemonListener(MapHolder paramMapHolder)
  {
    this.owner = paramMapHolder;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BaseMapFragment localMapFragment = this.owner.fragment;
    // The database is created on first use.
    if (localMapFragment.pokemonDb == null) {
      localMapFragment.pokemonDb = new ScanDatabase(localMapFragment.activity);
    }
    // entries is a ConcurrentHashMap, so removing keys while iterating here does not throw
    // ConcurrentModificationException.
    Iterator localIterator = localMapFragment.spawnTracker.spawnMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      long l1 = ((Long)((Map.Entry)localIterator.next()).getKey()).longValue();
      new StringBuilder().append(l1);
      localMapFragment.spawnTracker.remove(l1);
      localMapFragment.pokemonDb.removePokemon(l1);
      Marker localMarker = (Marker)localMapFragment.pokemonMarkers.get(Long.valueOf(l1));
      if (localMarker != null)
      {
        // The selection is dropped first so it never points at a marker removed below.
        if ((localMapFragment.selectedMarker != null) && (localMapFragment.selectedMarker.getId().equalsIgnoreCase(localMarker.getId()))) {
          localMapFragment.selectedMarker = null;
        }
        localMapFragment.markerIdToPokemonId.remove(localMarker.getId());
        localMapFragment.pokemonMarkers.remove(Long.valueOf(l1));
        localMarker.hideInfoWindow();
        localMarker.remove();
      }
    }
    // Sightings are cleared after the loop, so the loop can still read the tracker entries.
    localMapFragment.spawnDb.cancelAllNotifications(localMapFragment.activity);
    TabsActivity localTabsActivity = (TabsActivity)this.owner.fragment.activity;
    // Both new entries carry a label, so the drawer shows them as disabled header rows.
    localTabsActivity.drawerItems.clear();
    localTabsActivity.drawerItems.add(new ScanInfo(localTabsActivity.activity.getResources().getString(R.string.pokemons_found)));
    localTabsActivity.drawerItems.add(new ScanInfo(""));
    localTabsActivity.drawerAdapter.notifyDataSetChanged();
  }
}

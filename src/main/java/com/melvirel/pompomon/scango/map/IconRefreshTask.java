package com.melvirel.pompomon.scango.map;

import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

/**
 * Repeating task that redraws pokemon marker icons from the "time_left" preference, default 1.
 */
final class IconRefreshTask
  implements Runnable
{
  final BaseMapFragment owner;
  
  IconRefreshTask(BaseMapFragment paramMapFragment)
  {
    this.owner = paramMapFragment;
  }
  
  @Override
  public final void run()
  {
    BaseMapFragment localMapFragment = this.owner;
    int i = PreferenceManager.getDefaultSharedPreferences(localMapFragment.activity).getInt("time_left", 1);
    // When the value is 3, no icons are redrawn, but the task still reschedules.
    if (i != 3)
    {
      for (Map.Entry<Long, Marker> localEntry : localMapFragment.pokemonMarkers.entrySet())
      {
        long l = localEntry.getKey().longValue();
        Marker localMarker = localEntry.getValue();
        PokemonSighting localPokemonSighting = localMapFragment.spawnDb.getPokemon(l);
        if (localPokemonSighting != null) {
          // A marker with no stored sighting keeps its current icon.
          localMarker.setIcon(BitmapDescriptorFactory.fromBitmap(localPokemonSighting.createMarkerIcon(localMapFragment.activity, localMapFragment.bitmapProvider, i)));
        }
      }
    }
    this.owner.handler.postDelayed(this, this.owner.expireDelayMs);
  }
}

/*
 * Self-rescheduling task that redraws the icon of every pokemon marker on the map. The time_left
 * preference is passed to the icon builder. After each run the task posts itself again on the
 * owner's handler after expireDelayMs.
 */
package com.melvirel.pompomon.scango.map;

import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

final class IconRefreshTask
  implements Runnable
{
  final BaseMapFragment owner;
  
  IconRefreshTask(BaseMapFragment mapFragment)
  {
    this.owner = mapFragment;
  }
  
  @Override
  public final void run()
  {
    BaseMapFragment mapFragment = this.owner;
    // The value defaults to 1 when the preference is unset. A value of 3 skips the redraw entirely
    // but still reschedules the task.
    int timerDisplay = PreferenceManager.getDefaultSharedPreferences(mapFragment.activity).getInt("time_left", 1);
    if (timerDisplay != 3)
    {
      for (Map.Entry<Long, Marker> entry : mapFragment.pokemonMarkers.entrySet())
      {
        long sightingId = entry.getKey();
        Marker marker = entry.getValue();
        PokemonSighting sighting = mapFragment.scanCache.getPokemon(sightingId);
        // Markers whose sighting is no longer in the scan cache keep their old icon.
        if (sighting != null) {
          marker.setIcon(BitmapDescriptorFactory.fromBitmap(sighting.createMarkerIcon(mapFragment.activity, mapFragment.bitmapProvider, timerDisplay)));
        }
      }
    }
    this.owner.handler.postDelayed(this, this.owner.expireDelayMs);
  }
}

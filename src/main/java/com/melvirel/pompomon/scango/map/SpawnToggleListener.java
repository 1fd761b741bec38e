/*
 * Click handler for the spawn toggle button. It flips the show_spawns preference between showing
 * and hiding spawnpoint markers, updates the button image to match and saves the choice
 * synchronously with commit.
 */
package com.melvirel.pompomon.scango.map;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvirel.pompomon.scango.R;

final class SpawnToggleListener
  implements View.OnClickListener
{
  final BaseMapFragment owner;
  
  SpawnToggleListener(BaseMapFragment mapFragment)
  {
    this.owner = mapFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    // owner.pokemonDb is used without a null check, so it must already be open when this runs.
    Cursor cursor = this.owner.pokemonDb.getReadableDatabase().rawQuery("SELECT * FROM pokemons", null);
    cursor.getCount();
    cursor.close();
    this.owner.clearSelection();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.owner.activity);
    boolean showSpawns = preferences.getBoolean("show_spawns", false);
    SharedPreferences.Editor editor = preferences.edit();
    // show_spawns defaults to false, so the first click tries to turn spawns on.
    if (showSpawns)
    {
      this.owner.removeSpawnMarkers();
      this.owner.spawnToggleButton.setImageResource(R.drawable.no_show_spawns);
      editor.putBoolean("show_spawns", false);
      editor.commit();
      return;
    }
    // With no spawns stored, a hint is shown and the preference stays false, so the next click
    // tries again.
    if (this.owner.pokemonDb.countSpawns() == 0)
    {
      BaseMapFragment.showNoSpawnsHint(this.owner, this.owner.activity);
      return;
    }
    this.owner.addSpawnMarkers();
    this.owner.spawnToggleButton.setImageResource(R.drawable.show_spawns);
    editor.putBoolean("show_spawns", true);
    editor.commit();
  }
}

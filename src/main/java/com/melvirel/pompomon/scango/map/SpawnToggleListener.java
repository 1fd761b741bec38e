package com.melvirel.pompomon.scango.map;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvirel.pompomon.scango.R;

/**
 * Toggles spawn-point markers and keeps the "show_spawns" preference, default false, in step with
 * the button icon.
 */
final class SpawnToggleListener
  implements View.OnClickListener
{
  final BaseMapFragment owner;
  
  SpawnToggleListener(BaseMapFragment paramMapFragment)
  {
    this.owner = paramMapFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    Cursor localCursor = this.owner.pokemonDb.getReadableDatabase().rawQuery("SELECT * FROM pokemons", null);
    int i = localCursor.getCount();
    localCursor.close();
    localStringBuilder.append(i);
    this.owner.clearSelection();
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.owner.activity);
    boolean bool = localSharedPreferences.getBoolean("show_spawns", false);
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    if (bool)
    {
      this.owner.removeSpawnMarkers();
      this.owner.spawnToggleButton.setImageResource(R.drawable.no_show_spawns);
      localEditor.putBoolean("show_spawns", false);
      // commit writes synchronously, so the preference is stored before the click returns.
      localEditor.commit();
      return;
    }
    // With no spawns stored, only a hint is shown: the preference stays false and the icon is
    // unchanged.
    if (this.owner.pokemonDb.countSpawns() == 0)
    {
      BaseMapFragment.showNoSpawnsHint(this.owner, this.owner.activity);
      return;
    }
    this.owner.addSpawnMarkers();
    this.owner.spawnToggleButton.setImageResource(R.drawable.show_spawns);
    localEditor.putBoolean("show_spawns", true);
    localEditor.commit();
  }
}

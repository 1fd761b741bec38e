/*
 * Opens SpawnActivity on click. Unlike the other buttons, it starts the activity through the
 * fragment's host activity rather than through the fragment.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.view.View;

import com.melvirel.pompomon.scango.SpawnActivity;

final class SpawnsButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;
    SpawnsButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent spawn = new Intent(fragment.activity, SpawnActivity.class);
        fragment.activity.startActivity(spawn);
    }
}

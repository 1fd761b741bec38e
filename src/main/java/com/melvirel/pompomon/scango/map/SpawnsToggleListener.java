/*
 * Saves the spawns checkbox as "enabled" or "disabled" under "spawns". It refuses to turn spawns
 * on when ScanDatabase counts too many stored spawns; in that case it shows a notice dialog and
 * unticks the box instead.
 */
package com.melvirel.pompomon.scango.map;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.db.ScanDatabase;

final class SpawnsToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingsFragment fragment;
    SpawnsToggleListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        SharedPreferences.Editor editor = settings.edit();
        if (isChecked)
        {
            // Spawns can't be enabled once more than 2500 are stored
            ScanDatabase scanDB = new ScanDatabase(fragment.activity);
            // The comparison is strictly greater, so exactly 2500 stored spawns still allows
            // enabling.
            if (scanDB.countSpawns() > 2500)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(fragment.activity).create();
                alertDialog.setTitle(fragment.activity.getResources().getString(R.string.limit_reached_noti_title));
                alertDialog.setMessage(fragment.activity.getResources().getString(R.string.limit_reached_noti_msg));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new SpawnsLimitDismissListener(this));
                alertDialog.show();
                // Unticking runs this listener again with isChecked false, which stores and
                // commits "disabled"; the outer call then commits an editor with no pending
                // change.
                compoundButton.setChecked(false);
            }
            else editor.putString("spawns", "enabled");
        }
        else editor.putString("spawns", "disabled");
        // commit writes synchronously, so setMenuVisibility sees the new value the next time it
        // re-reads "spawns".
        editor.commit();
    }
}

/*
 * Saves the alert-sound checkbox state under "alerts_sound" in the default shared preferences as
 * "enabled" or "disabled". It also enables or disables every view inside the fragment's sound
 * options layout to match.
 */
package com.melvirel.pompomon.scango.map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class AlertSoundToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingsFragment fragment;
    AlertSoundToggleListener(SettingsFragment settingsFragment)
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
            editor.putString("alerts_sound", "enabled");
            fragment.setEnabledRecursive(fragment.soundOptionsLayout, true);
        }
        else
        {
            editor.putString("alerts_sound", "disabled");
            fragment.setEnabledRecursive(fragment.soundOptionsLayout, false);
        }
        // commit writes synchronously, so the new value is stored before the handler returns.
        editor.commit();
    }
}

/*
 * Saves the alert-vibration checkbox under "alerts_vibration" in the default shared preferences,
 * writing "enabled" when it is ticked and "disabled" otherwise, and commits at once.
 * SettingsFragment reads the same key back when it restores the checkbox.
 */
package com.melvirel.pompomon.scango.map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class VibrationToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingsFragment fragment;
    VibrationToggleListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        SharedPreferences.Editor editor = settings.edit();
        if (isChecked) editor.putString("alerts_vibration", "enabled");
        else editor.putString("alerts_vibration", "disabled");
        editor.commit();
    }
}

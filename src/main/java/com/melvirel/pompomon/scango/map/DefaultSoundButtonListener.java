/*
 * Resets the alert sound to the "Pokemon Names" choice, both in preferences and on screen.
 */
package com.melvirel.pompomon.scango.map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class DefaultSoundButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;

    DefaultSoundButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("default_sound_uri", "Pokemon Names");
        editor.commit();
        // SettingsFragment treats this exact string, in any letter case, as the non-ringtone
        // choice and shows it as is instead of looking up a ringtone title.
        fragment.soundNameText.setText("Pokemon Names");
    }
}

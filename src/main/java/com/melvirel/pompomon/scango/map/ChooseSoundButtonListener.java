/*
 * Opens the system ringtone picker when the settings sound button is clicked, limited to
 * notification sounds and with the current app-wide sound preselected. The picked sound does not
 * come back here; it goes to the host activity under the request code.
 */
package com.melvirel.pompomon.scango.map;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Opens the ringtone picker for the app-wide alert sound. The host activity starts it, so
 * TabsActivity.onActivityResult gets request 5543 and stores the picked sound.
 */
final class ChooseSoundButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;

    ChooseSoundButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // A silent pick comes back as a null uri, which the result handler ignores.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        // The stored sound is preselected, unless it is the "Pokemon Names" sentinel.
        String uri = PreferenceManager.getDefaultSharedPreferences(fragment.activity).getString("default_sound_uri", "Pokemon Names");
        // The comparison ignores case, so any casing of the sentinel counts as no ringtone and
        // nothing is preselected.
        if (!uri.equalsIgnoreCase("Pokemon Names"))
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
        // Starting from the activity rather than the fragment keeps request code 5543 unchanged
        // when the result arrives.
        fragment.activity.startActivityForResult(intent, 5543);
    }
}

package com.melvirel.pompomon.scango;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

/**
 * Opens the ringtone picker for one pokemon's sound. FilterSinglePokemonActivity.onActivityResult
 * gets request 5549 and stores the picked sound in the profile being edited.
 */
final class ChooseSoundClickListener implements android.view.View.OnClickListener {

    final FilterSinglePokemonActivity activity;

    ChooseSoundClickListener(FilterSinglePokemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // A silent pick comes back as a null uri, which the result handler ignores.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        // The last ringtone chosen for this pokemon, if any, is preselected.
        String uri = this.activity.profile_current.getSoundUri(this.activity.pokeId);
        if (uri != null)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
        this.activity.startActivityForResult(intent, 5549);
    }
}

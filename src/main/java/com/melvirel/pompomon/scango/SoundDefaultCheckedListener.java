/*
 * Handles the default-sound switch for one Pokémon. When checked, it stores the default choice in
 * the profile, disables the individual sound options and shows the default sound's name. When
 * unchecked, it only enables those options again.
 */
package com.melvirel.pompomon.scango;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class SoundDefaultCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final FilterSinglePokemonActivity activity;

    SoundDefaultCheckedListener(FilterSinglePokemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.profile_current.setDefaultAsSound(this.activity.pokeId);
            this.activity.setEnabledRecursive(this.activity.soundOptionsLayout, false);
            Context context = this.activity.activity;
            // Without a saved default_sound_uri, the localized names-setting string is used. Any
            // value other than Pokemon Names (compared ignoring case) is treated as a ringtone
            // URI, and the label then shows that ringtone's title.
            String result = PreferenceManager.getDefaultSharedPreferences(context).getString("default_sound_uri", activity.activity.getResources().getString(R.string.setting_sound_pokemon_names));
            this.activity.soundUsedText.setText(result);
            if (!result.equalsIgnoreCase("Pokemon Names")) this.activity.soundUsedText.setText(PokemonScanUtils.getRingtoneTitle(result, context));
        } else {
            this.activity.setEnabledRecursive(this.activity.soundOptionsLayout, true);
        }
    }
}

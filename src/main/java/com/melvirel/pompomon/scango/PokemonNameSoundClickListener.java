/*
 * Click handler that selects the Pokémon-name sound option for the current pokeId in the profile
 * being edited and shows that choice in the sound label.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class PokemonNameSoundClickListener implements android.view.View.OnClickListener {

    final FilterSinglePokemonActivity activity;

    PokemonNameSoundClickListener(FilterSinglePokemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.profile_current.setPokemonNameAsSound(this.activity.pokeId);
        this.activity.soundUsedText.setText(this.activity.activity.getResources().getString(R.string.pokemon_specific_setting_pokemon_name));
    }
}

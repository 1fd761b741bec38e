/*
 * Opens FilterSinglePokemonActivity for the clicked row, passing the Pokémon id read from the
 * view's tag as the poke_id extra.
 */
package com.melvirel.pompomon.scango;

import android.content.Intent;
import android.view.View;

final class PokemonDetailClickListener implements View.OnClickListener
{
	final NewOrEditFilterProfileActivity.FilterListAdapter holder;

	PokemonDetailClickListener(NewOrEditFilterProfileActivity.FilterListAdapter holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onClick(View view)
	{
		// The tag must be an Integer, because unboxing a null tag throws.
		int pokemonId = (Integer) view.getTag();

		Intent intent = new Intent(holder.activity.thisActivity_, FilterSinglePokemonActivity.class);
		intent.putExtra("poke_id", pokemonId);

		holder.activity.startActivity(intent);
	}
}

/*
 * Click handler for the clear-all button of a BaseMapFragment: each click builds and shows a
 * confirmation dialog on the fragment's activity with its title, message and button texts from
 * resources. Yes goes to ClearPokemonListener and No to NoOpDialogListener, each given this
 * holder.
 */
package com.melvirel.pompomon.scango.map;

import android.app.AlertDialog;
import android.view.View;

import com.melvirel.pompomon.scango.R;

/**
 * The clear-all button: asks first, and only Yes clears every pokemon.
 */
final class MapHolder implements View.OnClickListener
{
    /**
     * Gives the activity for the dialog and its strings; the listeners receive this holder rather
     * than the fragment.
     */
    final BaseMapFragment fragment;

    MapHolder(BaseMapFragment mapFragment)
    {
        fragment = mapFragment;
    }

    @Override
    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(fragment.activity.getResources().getString(R.string.map_clear_all))
                .setMessage(fragment.activity.getResources().getString(R.string.map_clear_all_msg))
                .setPositiveButton(fragment.activity.getResources().getString(R.string.yes), new ClearPokemonListener(this))
                .setNegativeButton(fragment.activity.getResources().getString(R.string.no), new NoOpDialogListener(this)).show();
    }
}

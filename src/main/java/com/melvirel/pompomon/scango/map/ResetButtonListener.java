/*
 * Asks for confirmation before the reset to defaults. The yes/no dialog sends both buttons to the
 * fragment's shared ResetConfirmListener, which tells them apart by button id.
 */
package com.melvirel.pompomon.scango.map;

import android.app.AlertDialog;
import android.view.View;

import com.melvirel.pompomon.scango.R;

final class ResetButtonListener implements View.OnClickListener
{
    final SettingsFragment fragment;
    ResetButtonListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        // The dialog is built and shown in one chain and no reference is kept, so each click
        // creates a new dialog.
        builder.setMessage(fragment.activity.getResources().getString(R.string.reset_default_are_you_sure))
                .setPositiveButton(fragment.activity.getResources().getString(R.string.yes), fragment.confirmListener)
                .setNegativeButton(fragment.activity.getResources().getString(R.string.no), fragment.confirmListener).show();
    }
}

/*
 * Closes the dialog it is attached to when its button is pressed. It holds a
 * SettingsFragment.ResetDefaultsTask but acts only on the dialog.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    final SettingsFragment.ResetDefaultsTask task;

    DismissListener(SettingsFragment.ResetDefaultsTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

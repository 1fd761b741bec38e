/*
 * Handles the name dialog's negative button by doing nothing, so the dialog closes, the profile
 * stays unsaved and the activity stays open.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class CancelProfileListener implements DialogInterface.OnClickListener {
    final AddProfileClickListener owner;

    CancelProfileListener(AddProfileClickListener parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}

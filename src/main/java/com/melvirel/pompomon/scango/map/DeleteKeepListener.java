/*
 * Handles the keep button of the delete confirmation from DeleteListener. It changes nothing, so
 * the profile and the list stay as they were.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class DeleteKeepListener implements DialogInterface.OnClickListener {

    final DeleteListener deleteListener;

    DeleteKeepListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Decided to keep above profile.
    }
}

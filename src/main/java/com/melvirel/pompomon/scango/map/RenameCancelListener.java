/*
 * Handles the cancel button of the rename dialog from RenameListener. It changes nothing, so the
 * profile keeps its name.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {

    final RenameListener renameListener;

    RenameCancelListener(RenameListener renameListener) {
        this.renameListener = renameListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Canceled.
    }
}

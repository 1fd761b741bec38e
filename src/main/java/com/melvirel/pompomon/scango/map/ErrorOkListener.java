/*
 * Dismisses the error dialog that RenameConfirmListener shows when a new name is blank, reserved
 * or already taken. The profile keeps its old name.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class ErrorOkListener implements DialogInterface.OnClickListener {

    final RenameConfirmListener renameConfirmListener;

    ErrorOkListener(RenameConfirmListener renameConfirmListener) {
        this.renameConfirmListener = renameConfirmListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * OK button handler for a dialog of the spawn import task; a click only dismisses the dialog.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class SpawnDialogDismissListener implements android.content.DialogInterface.OnClickListener {

    final SpawnActivity.SpawnImportTask owner;

    SpawnDialogDismissListener(SpawnActivity.SpawnImportTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

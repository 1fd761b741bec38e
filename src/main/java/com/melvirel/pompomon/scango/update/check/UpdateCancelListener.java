/*
 * Closes the update dialog when its negative button is pressed. Nothing is downloaded, and the
 * task's fields are left as they are.
 */
package com.melvirel.pompomon.scango.update.check;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateCheckTask owner;

    UpdateCancelListener(UpdateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

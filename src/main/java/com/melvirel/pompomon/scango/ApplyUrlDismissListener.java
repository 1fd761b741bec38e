/*
 * Dismisses the dialog whose neutral OK button it is attached to once the URL image download has
 * finished; a click does nothing else.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class ApplyUrlDismissListener implements android.content.DialogInterface.OnClickListener {

    final ApplyUrlProgressRunnable owner;

    ApplyUrlDismissListener(ApplyUrlProgressRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Neutral OK button handler for the unzip result dialog; a click only dismisses the dialog and
 * does nothing with the task it holds.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class ImageUnzipDismissListener implements android.content.DialogInterface.OnClickListener {

    final ImageUnzipTask owner;

    ImageUnzipDismissListener(ImageUnzipTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

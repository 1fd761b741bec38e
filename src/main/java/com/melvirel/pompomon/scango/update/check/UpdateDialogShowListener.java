/*
 * Attaches DownloadClickListener to the update dialog's positive button once the dialog is shown,
 * because only then can its button be fetched. The task and release are passed on for the
 * download.
 */
package com.melvirel.pompomon.scango.update.check;

import android.content.DialogInterface;

final class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    final UpdateCheckTask task;
    final ReleaseInfo release;

    UpdateDialogShowListener(UpdateCheckTask task, ReleaseInfo release) {
        this.task = task;
        this.release = release;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        task.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DownloadClickListener(this));
    }
}

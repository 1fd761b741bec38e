/*
 * Handles the OK button of the dialog that MakeActiveListener shows after switching profiles by
 * dismissing it. The profile switch does not wait for this click.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class ActiveOkListener implements DialogInterface.OnClickListener {

    final MakeActiveListener makeActiveListener;

    ActiveOkListener(MakeActiveListener makeActiveListener) {
        this.makeActiveListener = makeActiveListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

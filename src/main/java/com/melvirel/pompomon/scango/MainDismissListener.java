/*
 * Dialog click listener that only closes the dialog it is attached to when one of its buttons is
 * pressed.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index in which is not checked, so every button takes this same path.
        dialog.dismiss();
    }
}

package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class MainDismissListenerB implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDismissListenerB(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

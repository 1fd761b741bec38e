/*
 * Dismisses the summary dialog from SummaryListener when OK is pressed. Nothing else changes.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class SummaryOkListener implements DialogInterface.OnClickListener {

    final SummaryListener summaryListener;

    SummaryOkListener(SummaryListener summaryListener) {
        this.summaryListener = summaryListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * Closes the alert-enabled notice dialog by dismissing the DialogInterface passed to onClick;
 * every button id gives the same result and the stored toggle listener is not consulted.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener
{
    final AlertToggleListener alertListener;
    AlertDismissListener(AlertToggleListener alertToggleListener)
    {
        alertListener = alertToggleListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id)
    {
        dialogInterface.dismiss();
    }
}

/*
 * Closes the spawn-limit notice dialog by dismissing the DialogInterface passed to onClick; the
 * button id and the stored toggle listener are not consulted.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class SpawnsLimitDismissListener implements DialogInterface.OnClickListener
{
    final SpawnsToggleListener spawnsListener;
    SpawnsLimitDismissListener(SpawnsToggleListener spawnsToggleListener)
    {
        spawnsListener = spawnsToggleListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id)
    {
        dialogInterface.dismiss();
    }
}

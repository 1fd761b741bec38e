/*
 * Handles the reset confirmation dialog. The positive button starts a new ResetDefaultsTask bound
 * to the fragment; the negative button, and any other id, does nothing.
 */
package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

final class ResetConfirmListener implements DialogInterface.OnClickListener
{
    final SettingsFragment fragment;

    ResetConfirmListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                // ResetDefaultsTask is an inner class and needs the fragment as its enclosing
                // instance. A new task is made per confirmation because an AsyncTask can run only
                // once.
                SettingsFragment.ResetDefaultsTask mTask = fragment.new ResetDefaultsTask();
                mTask.execute(new String[0]);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}

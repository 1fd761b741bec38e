/*
 * Persists the master alert checkbox under "alerts" and shows or hides the fragment's alert
 * options through updateAlertOptions. Turning alerts on also shows a one-button notice dialog,
 * which AlertDismissListener closes.
 */
package com.melvirel.pompomon.scango.map;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.melvirel.pompomon.scango.R;

final class AlertToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingsFragment fragment;

    AlertToggleListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        SharedPreferences.Editor editor = settings.edit();

        // SettingsFragment restores this checkbox before it attaches this listener, so the notice
        // appears only when the user ticks the box, not when the screen opens.
        if (isChecked)
        {
            fragment.updateAlertOptions(true);
            editor.putString("alerts", "enabled");
            AlertDialog alertDialog = new AlertDialog.Builder(fragment.activity).create();
            alertDialog.setTitle(fragment.activity.getResources().getString(R.string.setting_alert_enabled));
            alertDialog.setMessage(fragment.activity.getResources().getString(R.string.setting_alert_enabled_text));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new AlertDismissListener(this));
            alertDialog.show();
        }
        else
        {
            fragment.updateAlertOptions(false);
            editor.putString("alerts", "disabled");
        }
        // show does not block, so the value is saved right away in both branches, even while the
        // dialog is still open.
        editor.commit();
    }
}

/*
 * Keeps the scan delay label in step with the seek bar while it moves. It saves the chosen index
 * under "time_between_scan_id" only when the touch ends, so a drag writes preferences once.
 */
package com.melvirel.pompomon.scango.map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class DelaySeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final SettingsFragment fragment;
    DelaySeekBarListener(SettingsFragment settingsFragment)
    {
        fragment = settingsFragment;
    }

    @Override public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // progress is a key into timeLabels, which covers 0..9; for example, progress 4 shows
        // "5m".
        fragment.delayLabel.setText(SettingsFragment.timeLabels.get(progress));
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("time_between_scan_id", seekBar.getProgress());
        editor.commit();
    }
}

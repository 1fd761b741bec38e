/*
 * Builds the settings screen. onCreateView inflates the layout; onActivityCreated then looks up
 * the views through the activity, restores each control from the default shared preferences and
 * attaches the listener classes. Those listeners write changes back and call into this fragment
 * through its package-private fields. The radius, marker-display and unit segmented groups share
 * one onCheckedChanged keyed by the checked button id, and stored indexes map to values through
 * the static tables. An ad view follows the fragment's lifecycle unless the "underground" flag is
 * set, and ResetDefaultsTask restores the bundled sprites off the main thread behind a progress
 * dialog.
 */
package com.melvirel.pompomon.scango.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.SegmentedGroup;
import com.melvirel.pompomon.scango.SpriteCache;
import com.melvirel.pompomon.scango.TabsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

/**
 * The instance fields are filled in onActivityCreated and read by the listener classes; those
 * listeners are attached only at the end of that method, so by the time they run the fields they
 * use are set.
 */
public final class SettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Cached host activity, used as the Context for preferences, dialogs and every view lookup.
     */
    Activity activity;
    public TextView soundNameText;

    View rootView;
    TextView delayLabel;
    CheckBox spawnsCheckBox;

    /**
     * Read once from the "underground" preference. When true, the ad view is hidden and is never
     * loaded, paused, resumed or destroyed.
     */
    boolean underground;

    AdView adView;

    /**
     * The radius buttons keep their ids in both units and only their text changes; for example,
     * radio15m shows the 50-feet string in feet mode.
     */
    RadioButton radio15m;
    RadioButton radio50m;
    RadioButton radio100m;
    RadioButton radio150m;
    RadioButton radio300m;
    RadioButton radioUnlimited;

    RadioButton radioVisible;
    RadioButton radioTransparent;
    RadioButton radioInvisible;

    /**
     * alertOptionsLayout is shown or hidden by updateAlertOptions, while soundOptionsLayout stays
     * visible and is enabled or disabled as a whole through setEnabledRecursive.
     */
    RelativeLayout alertOptionsLayout;
    RelativeLayout soundOptionsLayout;

    /**
     * Lookup tables keyed by indexes stored in preferences. radiusMeters maps the idRadiusAlert
     * index 0..5 to meters, with -1 for the unlimited choice. timeLabels and timeMillis both map
     * the seek bar position 0..9, so index 4 gives "5m" and 300000 ms.
     */
    public static final Map<Integer, Integer> radiusMeters = new HashMap<Integer, Integer>();
    public static final Map<Integer, String> timeLabels = new HashMap<Integer, String>();
    public static final Map<Integer, Long> timeMillis = new HashMap<Integer, Long>();
    static {
        radiusMeters.put(0, 15);
        radiusMeters.put(1, 50);
        radiusMeters.put(2, 100);
        radiusMeters.put(3, 150);
        radiusMeters.put(4, 300);
        radiusMeters.put(5, -1);
        timeLabels.put(0, "45s");
        timeLabels.put(1, "1m");
        timeLabels.put(2, "2m");
        timeLabels.put(3, "3m");
        timeLabels.put(4, "5m");
        timeLabels.put(5, "7m");
        timeLabels.put(6, "10m");
        timeLabels.put(7, "12m");
        timeLabels.put(8, "15m");
        timeLabels.put(9, "20m");
        // The largest product, 20 * 60 * 1000 = 1200000, fits in an int, so the int arithmetic
        // cannot overflow before the cast to long.
        timeMillis.put(0, (long) (45 * 1000));
        timeMillis.put(1, (long) (1 * 60 * 1000));
        timeMillis.put(2, (long) (2 * 60 * 1000));
        timeMillis.put(3, (long) (3 * 60 * 1000));
        timeMillis.put(4, (long) (5 * 60 * 1000));
        timeMillis.put(5, (long) (7 * 60 * 1000));
        timeMillis.put(6, (long) (10 * 60 * 1000));
        timeMillis.put(7, (long) (12 * 60 * 1000));
        timeMillis.put(8, (long) (15 * 60 * 1000));
        timeMillis.put(9, (long) (20 * 60 * 1000));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity rather than rootView, so these ids must be unique
        // across the activity's whole view tree.
        activity = this.getActivity();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        underground = settings.getBoolean("underground", false);

        adView = (AdView) activity.findViewById(R.id.adViewSettings);
        // In underground mode no ad request is built at all, and the lifecycle methods check the
        // same flag before they touch adView.
        if (underground) adView.setVisibility(View.GONE);
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        CheckBox checkBoxAlert = (CheckBox) activity.findViewById(R.id.checkBoxAlert);

        SegmentedGroup segmentedRadius = (SegmentedGroup)activity.findViewById(R.id.segmentedRadiusAlert);
        // Each segmented group gets this fragment as its listener before its saved choice is
        // restored below. The check calls there therefore also pass through onCheckedChanged and
        // write the same values back; the marker case skips the redraw because the stored mode
        // does not change.
        segmentedRadius.setOnCheckedChangeListener(this);
        radio15m = (RadioButton)activity.findViewById(R.id.radio15m);
        radio50m = (RadioButton)activity.findViewById(R.id.radio50m);
        radio100m = (RadioButton)activity.findViewById(R.id.radio100m);
        radio150m = (RadioButton)activity.findViewById(R.id.radio150m);
        radio300m = (RadioButton)activity.findViewById(R.id.radio300m);
        radioUnlimited = (RadioButton)activity.findViewById(R.id.radioUnlimited);

        SegmentedGroup segmentedMarker = (SegmentedGroup)activity.findViewById(R.id.segmentedDisplayTimer);
        segmentedMarker.setOnCheckedChangeListener(this);

        radioVisible = (RadioButton) activity.findViewById(R.id.radioVisible);
        radioTransparent = (RadioButton) activity.findViewById(R.id.radioTransparent);
        radioInvisible = (RadioButton) activity.findViewById(R.id.radioInvisible);

        CheckBox checkBoxAlertSound = (CheckBox) activity.findViewById(R.id.checkBoxAlertSound);
        CheckBox checkBoxAlertVibration = (CheckBox) activity.findViewById(R.id.checkBoxAlertVibration);

        SegmentedGroup segmentedUnit = (SegmentedGroup)activity.findViewById(R.id.segmentedUnitsOfMeasure);
        segmentedUnit.setOnCheckedChangeListener(this);

        Button buttonSolveCaptcha = (Button) activity.findViewById(R.id.buttonSolveCaptcha);

        SeekBar timeBetweenScan = (SeekBar) activity.findViewById(R.id.seekDelay);
        delayLabel = (TextView) activity.findViewById(R.id.textLabelSeekDelay);
        // Index 2 is the default, so a fresh install shows "2m". DelaySeekBarListener writes the
        // same key when a drag ends.
        int timeBetweenScanId = settings.getInt("time_between_scan_id", 2);
        timeBetweenScan.setProgress(timeBetweenScanId);
        delayLabel.setText(timeLabels.get(timeBetweenScanId));

        Button buttonChangeImages = (Button) activity.findViewById(R.id.buttonChangeImages);
        Button buttonResetDefault = (Button) activity.findViewById(R.id.buttonResetDefault);
        Button buttonAbout = (Button) activity.findViewById(R.id.buttonAbout);

        alertOptionsLayout = (RelativeLayout) activity.findViewById(R.id.layoutNotificationOptions);
        soundOptionsLayout = (RelativeLayout) activity.findViewById(R.id.layoutNotificationSoundOptions);

        soundNameText = (TextView) activity.findViewById(R.id.textNotificationsSoundUsedEdit);
        Button buttonUsePokemonNames = (Button) activity.findViewById(R.id.buttonUsePokemonNames);
        Button buttonChooseSound = (Button) activity.findViewById(R.id.buttonChooseSound);

        Button buttonSpawns = (Button) activity.findViewById(R.id.buttonSpawnsSettings);
        spawnsCheckBox = (CheckBox) activity.findViewById(R.id.checkBoxSpawns);

        // Any stored value other than "Pokemon Names", ignoring case, is treated as a ringtone URI
        // and shown by its title.
        String uri = settings.getString("default_sound_uri", "Pokemon Names");
        if (uri.equalsIgnoreCase("Pokemon Names")) soundNameText.setText(uri);
        else soundNameText.setText(PokemonScanUtils.getRingtoneTitle(uri, activity));

        // A missing key reads as "", which is not "enabled", so alerts, sound and vibration all
        // start off until the user enables them.
        if (settings.getString("alerts", "").equalsIgnoreCase("enabled"))
        {
            // The checkbox is set before AlertToggleListener is attached further down, so
            // restoring it neither saves the value nor shows the alerts-enabled dialog.
            checkBoxAlert.setChecked(true);
            updateAlertOptions(true);
        }
        else
        {
            checkBoxAlert.setChecked(false);
            updateAlertOptions(false);
        }

        if (settings.getString("alerts_sound", "").equalsIgnoreCase("enabled"))
        {
            checkBoxAlertSound.setChecked(true);
            setEnabledRecursive(soundOptionsLayout, true);
        }
        else
        {
            checkBoxAlertSound.setChecked(false);
            setEnabledRecursive(soundOptionsLayout, false);
        }

        if (settings.getString("alerts_vibration", "").equalsIgnoreCase("enabled")) checkBoxAlertVibration.setChecked(true);
        else checkBoxAlertVibration.setChecked(false);

        // time_left values 1, 2 and 3 select visible, transparent and invisible markers; any other
        // stored value leaves the group unchecked.
        switch (settings.getInt("time_left", 1))
        {
            case 1:
                segmentedMarker.check(R.id.radioVisible);
                break;
            case 2:
                segmentedMarker.check(R.id.radioTransparent);
                break;
            case 3:
                segmentedMarker.check(R.id.radioInvisible);
                break;
        }

        // Any unit other than "meters", including an unset one, checks radioFeet and shows the
        // feet labels.
        if (settings.getString("unit", "").equalsIgnoreCase("meters"))
        {
            segmentedUnit.check(R.id.radioMeters);
            radio15m.setText(activity.getResources().getString(R.string.setting_radio_15meters));
            radio50m.setText(activity.getResources().getString(R.string.setting_radio_50meters));
            radio100m.setText(activity.getResources().getString(R.string.setting_radio_100meters));
            radio150m.setText(activity.getResources().getString(R.string.setting_radio_150meters));
            radio300m.setText(activity.getResources().getString(R.string.setting_radio_300meters));
            radioUnlimited.setText(activity.getResources().getString(R.string.setting_radio_unlimited));
        }
        else
        {
            segmentedUnit.check(R.id.radioFeet);
            radio15m.setText(activity.getResources().getString(R.string.setting_radio_50feet));
            radio50m.setText(activity.getResources().getString(R.string.setting_radio_166feet));
            radio100m.setText(activity.getResources().getString(R.string.setting_radio_325feet));
            radio150m.setText(activity.getResources().getString(R.string.setting_radio_490feet));
            radio300m.setText(activity.getResources().getString(R.string.setting_radio_980feet));
            radioUnlimited.setText(activity.getResources().getString(R.string.setting_radio_unlimited));
        }

        // idRadiusAlert defaults to 1, the radio50m button; values outside 0..5 leave no radius
        // selected.
        switch (settings.getInt("idRadiusAlert", 1))
        {
            case 0:
                segmentedRadius.check(R.id.radio15m);
                break;
            case 1:
                segmentedRadius.check(R.id.radio50m);
                break;
            case 2:
                segmentedRadius.check(R.id.radio100m);
                break;
            case 3:
                segmentedRadius.check(R.id.radio150m);
                break;
            case 4:
                segmentedRadius.check(R.id.radio300m);
                break;
            case 5:
                segmentedRadius.check(R.id.radioUnlimited);
                break;
        }

        // Registering again replaces the earlier listener with the same object, so later user
        // changes still reach onCheckedChanged.
        segmentedRadius.setOnCheckedChangeListener(this);
        segmentedUnit.setOnCheckedChangeListener(this);
        // The checkbox, seek bar and button listeners are attached only after all values are
        // restored, so the setChecked and setProgress calls above trigger none of them.
        checkBoxAlert.setOnCheckedChangeListener(new AlertToggleListener(this));
        checkBoxAlertSound.setOnCheckedChangeListener(new AlertSoundToggleListener(this));
        checkBoxAlertVibration.setOnCheckedChangeListener(new VibrationToggleListener(this));
        timeBetweenScan.setOnSeekBarChangeListener(new DelaySeekBarListener(this));
        buttonChangeImages.setOnClickListener(new CustomImagesButtonListener(this));
        buttonResetDefault.setOnClickListener(new ResetButtonListener(this));
        buttonAbout.setOnClickListener(new AboutButtonListener(this));
        buttonUsePokemonNames.setOnClickListener(new DefaultSoundButtonListener(this));
        buttonChooseSound.setOnClickListener(new ChooseSoundButtonListener(this));

        // The spawns state is also re-read in setMenuVisibility each time the fragment's menu
        // becomes visible.
        if (settings.getString("spawns", "").equalsIgnoreCase("enabled")) spawnsCheckBox.setChecked(true);
        else spawnsCheckBox.setChecked(false);

        spawnsCheckBox.setOnCheckedChangeListener(new SpawnsToggleListener(this));
        buttonSpawns.setOnClickListener(new SpawnsButtonListener(this));

        buttonSolveCaptcha.setOnClickListener(new CaptchaButtonListener(this));
    }

    /**
     * Shows or hides the alert options block and re-anchors the alerts divider below whichever
     * view is now last: the options layout when shown, or the alert description text when hidden.
     * addRule for BELOW replaces the previous anchor, so toggling back and forth never stacks
     * rules. The params are edited in place and then set again so the parent lays the divider out
     * again.
     */
    final void updateAlertOptions(boolean isChecked)
    {
        View temp = activity.findViewById(R.id.dividerAlerts);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) temp.getLayoutParams();

        if (isChecked)
        {
            alertOptionsLayout.setVisibility(View.VISIBLE);
            rlp.addRule(RelativeLayout.BELOW, R.id.layoutNotificationOptions);
            alertOptionsLayout.invalidate();
        }
        else
        {
            alertOptionsLayout.setVisibility(View.GONE);
            rlp.addRule(RelativeLayout.BELOW, R.id.textAlertDesc);
            alertOptionsLayout.invalidate();
        }

        temp.setLayoutParams(rlp);
    }

    /**
     * Sets the enabled state on v and, depth-first, on every descendant, so disabling the sound
     * options block also disables its buttons and text. A view that is not a ViewGroup ends the
     * recursion.
     */
    final void setEnabledRecursive(View v, boolean enabled)
    {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); ++i)
            {
                setEnabledRecursive(vg.getChildAt(i), enabled);
            }
        }
    }

    /**
     * One handler for all three segmented groups, which are told apart by the checked button id
     * rather than by the group. Radius buttons store their 0..5 index under idRadiusAlert, unit
     * buttons store "meters" or "feet" and relabel the radius buttons, and marker buttons store
     * time_left as 1..3.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int resId)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        // The previous marker mode is read first so that a redraw happens only on a real change;
        // for example, checking radioTransparent while 2 is stored saves nothing and redraws
        // nothing.
        int prevMarkers = settings.getInt("time_left", 1);
        switch(resId)
        {
            case R.id.radio15m:
                editor.putInt("idRadiusAlert", 0);
                break;
            case R.id.radio50m:
                editor.putInt("idRadiusAlert", 1);
                break;
            case R.id.radio100m:
                editor.putInt("idRadiusAlert", 2);
                break;
            case R.id.radio150m:
                editor.putInt("idRadiusAlert", 3);
                break;
            case R.id.radio300m:
                editor.putInt("idRadiusAlert", 4);
                break;
            case R.id.radioUnlimited:
                editor.putInt("idRadiusAlert", 5);
                break;
            case R.id.radioVisible:
                // The host activity must be a TabsActivity, because each marker branch casts it in
                // order to redraw.
                if (prevMarkers != 1)
                {
                    editor.putInt("time_left", 1);
                    // commit runs before refreshMarkerIcons so the activity reads the new mode
                    // when it redraws; the final commit below then has nothing left to write.
                    editor.commit();
                    ((TabsActivity)activity).refreshMarkerIcons();
                }
                break;
            case R.id.radioTransparent:
                if (prevMarkers != 2)
                {
                    editor.putInt("time_left", 2);
                    editor.commit();
                    ((TabsActivity)activity).refreshMarkerIcons();
                }
                break;
            case R.id.radioInvisible:
                if (prevMarkers != 3)
                {
                    editor.putInt("time_left", 3);
                    editor.commit();
                    ((TabsActivity)activity).refreshMarkerIcons();
                }
                break;
            // Only the labels change here and idRadiusAlert keeps its index, so index 2 still maps
            // to 100 in radiusMeters whichever unit is shown.
            case R.id.radioMeters:
                editor.putString("unit", "meters");
                radio15m.setText(activity.getResources().getString(R.string.setting_radio_15meters));
                radio50m.setText(activity.getResources().getString(R.string.setting_radio_50meters));
                radio100m.setText(activity.getResources().getString(R.string.setting_radio_100meters));
                radio150m.setText(activity.getResources().getString(R.string.setting_radio_150meters));
                radio300m.setText(activity.getResources().getString(R.string.setting_radio_300meters));
                radioUnlimited.setText(activity.getResources().getString(R.string.setting_radio_unlimited));
                break;
            case R.id.radioFeet:
                editor.putString("unit", "feet");
                radio15m.setText(activity.getResources().getString(R.string.setting_radio_50feet));
                radio50m.setText(activity.getResources().getString(R.string.setting_radio_166feet));
                radio100m.setText(activity.getResources().getString(R.string.setting_radio_325feet));
                radio150m.setText(activity.getResources().getString(R.string.setting_radio_490feet));
                radio300m.setText(activity.getResources().getString(R.string.setting_radio_980feet));
                radioUnlimited.setText(activity.getResources().getString(R.string.setting_radio_unlimited));
                break;
        }
        // An id not listed above still reaches this commit, which then writes nothing.
        editor.commit();
    }

    /**
     * A single listener serves both reset dialog buttons. It is created with the fragment
     * instance, so it exists before any reset dialog can be shown.
     */
    DialogInterface.OnClickListener confirmListener = new ResetConfirmListener(this);

    /**
     * Restores the default sprites. onPreExecute shows a non-cancellable progress dialog on the
     * main thread, doInBackground runs the export on a worker thread and records whether it
     * succeeded, and onPostExecute closes the progress dialog and reports the outcome. The task is
     * a raw AsyncTask, so its params and result are plain Objects that are not used.
     */
    public final class ResetDefaultsTask extends AsyncTask
    {
        ProgressDialog progressDialog;
        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes the value written in
         * doInBackground visible there.
         */
        boolean restored;

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // The bundled sprites are written over the stored 1.png..151.png.
            restored = PokemonScanUtils.exportPokemonImages(activity);
            return null;
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            progressDialog.dismiss();
            // The message starts empty and gets exactly one string, either the failure text or the
            // success text.
            String message = "";
            if (!restored) message += activity.getResources().getString(R.string.setting_progress_restore_default_failed);
            else
            {
                message += activity.getResources().getString(R.string.setting_progress_restore_default_success);
                // After a successful restore the sprite cache is reloaded from the restored files;
                // after a failure the cache is left as it was.
                SpriteCache.getInstance(activity).loadSprites(activity);
            }
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getResources().getString(R.string.setting_change_images));
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DismissListener(this));
            alertDialog.show();
            super.onPostExecute(result);
        }

        @Override
        protected final void onPreExecute()
        {
            // Runs on the main thread before doInBackground, so the progress dialog is already
            // showing while the export works.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.setting_progress_restore_default));
            // The dialog is not cancellable, so the user cannot dismiss it before onPostExecute
            // does.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    @Override
    public final void onPause()
    {
        // In underground mode the ad view was only hidden and never loaded, so pause, resume and
        // destroy are skipped to match.
        if (!underground) adView.pause();
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        if (!underground) adView.resume();
        super.onResume();
    }

    @Override
    public final void onDestroy()
    {
        if (!underground) adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs whenever the fragment's menu visibility changes. On show it re-syncs the spawns
     * checkbox with the stored value, and because that checkbox's listener is already attached, a
     * change here runs SpawnsToggleListener again.
     */
    @Override
    public final void setMenuVisibility(boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);
        if (menuVisible)
        {
            // A missing "spawns" key reads as "", so the box is unticked unless the value is
            // exactly "enabled", ignoring case.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            if (settings.getString("spawns", "").equalsIgnoreCase("enabled")) spawnsCheckBox.setChecked(true);
            else spawnsCheckBox.setChecked(false);
        }
    }
}

package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;

import com.melvirel.pompomon.scango.update.UpdateInitializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The launcher: checks the version and updates, prepares the first run and opens the tabs from its
 * button.
 */
public class MainActivity extends Activity {

    static final String TAG = "MainActivity";

    /**
     * Service types 1..5 pick a grid server, 101 is the crowd server.
     */
    static final int[] SERVICE_TYPES = {1, 2, 3, 4, 5, 101};

    static File crashLogFile;

    public Activity activity;
    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        crashLogFile = new File(getFilesDir(), "crash_log.txt");
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        setContentView(R.layout.activity_main);
        // Disabled until VersionCheckTask has read the remote settings
        startButton = (Button) findViewById(R.id.main_button);
        startButton.setOnClickListener(new RestartServicesClickListener(this));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        storeDefaults(settings);

        if (settings.getBoolean("first_run", true)) {
            if (PokemonScanUtils.exportPokemonImages(this)) {
                settings.edit().putBoolean("first_run", false).commit();
            }
        }

        if (!settings.getBoolean("old_profiles_updated", false)) {
            ProfileListSingletonOld.getInstance(this).moveToNewProfiles(this);
            settings.edit().putBoolean("old_profiles_updated", true).commit();
        }

        if (settings.getBoolean("needs_to_sync_second", false)) {
            RequestSender sender = new RequestSender();
            sender.context = getApplicationContext();
            sender.new RequestTask().execute(new String[]{"second"});
        }

        int captchaNeeded = settings.getInt("daily_captcha_needed", 0);
        if (captchaNeeded > 0) {
            AlertDialog captchaDialog = new AlertDialog.Builder(this).create();
            captchaDialog.setTitle(getResources().getString(R.string.daily_captcha_title));
            captchaDialog.setMessage(getResources().getString(R.string.daily_captcha_message, captchaNeeded));
            captchaDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new MainDismissListener(this));
            captchaDialog.show();
        }

        // No result handler: the location services check the permission when they start
        if (Build.VERSION.SDK_INT >= 23
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 3457);
        }
        new VersionCheckTask(this).execute();
        new UpdateInitializer(this);
    }

    /**
     * Writes the settings that are read elsewhere but never written, only where nothing is stored
     * yet.
     */
    private void storeDefaults(SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        if (!settings.contains("idRadiusScan"))
            editor.putString("idRadiusScan", "1");
        if (!settings.contains("preferredScanType"))
            editor.putString("preferredScanType", "single");
        for (int type : SERVICE_TYPES) {
            if (!settings.contains("meters_area_scan_" + type))
                editor.putFloat("meters_area_scan_" + type, 70f);
            if (!settings.contains("cooldown_single_scan_" + type))
                editor.putInt("cooldown_single_scan_" + type, 1000);
        }
        // A first run has no old profiles to move, and the sync second is still to be fetched
        if (!settings.contains("profile_list")) {
            editor.putString("profile_list", "{\"profile_list\":{},\"activeProfile\":\"NO_FILTERS\"}");
            editor.putBoolean("old_profiles_updated", true);
        }
        if (!settings.contains("needs_to_sync_second"))
            editor.putBoolean("needs_to_sync_second", true);
        editor.commit();
    }

    public final void setButtonEnabled(boolean enabled) {
        startButton.setEnabled(enabled);
    }

    /**
     * Appends the stack trace to crash_log.txt in the app's files dir.
     */
    public static void logError(Throwable ex) {
        Log.e(TAG, "uncaught exception", ex);
        try {
            PrintWriter out = new PrintWriter(new FileWriter(crashLogFile, true));
            out.println(new Date().toString());
            ex.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

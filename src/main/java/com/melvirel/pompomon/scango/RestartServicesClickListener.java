/*
 * Click handler that writes two preference values, stops both the scan request service and the
 * crowd request service, and then opens TabsActivity. The services are always stopped before the
 * new activity is started.
 */
package com.melvirel.pompomon.scango;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class RestartServicesClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    RestartServicesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.activity);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt("service_type", 5);
        // Each commit writes synchronously; the second commit carries only the crowd_or_scan
        // value, since service_type was already saved by the first.
        sharedPreferencesEditor.commit();

        sharedPreferencesEditor.putInt("crowd_or_scan", 874);
        sharedPreferencesEditor.commit();
        Intent mainIntent = new Intent(this.activity.activity, TabsActivity.class);
        Intent scanRequestIntent = new Intent(this.activity.activity, ScanRequestService.class);
        // Stopping a service that is not running has no effect, so both stops are harmless
        // whichever mode was active.
        this.activity.activity.stopService(scanRequestIntent);
        Intent crowdRequestIntent = new Intent(this.activity.activity, CrowdRequestService.class);
        this.activity.activity.stopService(crowdRequestIntent);
        this.activity.startActivity(mainIntent);
    }
}

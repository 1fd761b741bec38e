/*
 * Stops scanning. It picks the service class from "crowd_or_scan" the same way StartClickListener
 * does and stops it. It then swaps the stop button back for a scan button that is visible but
 * disabled.
 */
package com.melvirel.pompomon.scango.items;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvirel.pompomon.scango.CrowdRequestService;
import com.melvirel.pompomon.scango.ScanRequestService;

final class StopClickListener implements View.OnClickListener {
    final ScanController controller;

    StopClickListener(ScanController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        Intent coordinateServiceIntent = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(controller.activity);
        // 874 selects the scan service, 873 the crowd service
        int service = preferences.getInt("crowd_or_scan", 874);
        // The preference is read again at tap time; it must still hold the value read at start for
        // the running service to be the one stopped.
        if (service == 874) {
            coordinateServiceIntent = new Intent(controller.activity, ScanRequestService.class);
        } else if (service == 873) {
            coordinateServiceIntent = new Intent(controller.activity, CrowdRequestService.class);
        }
        controller.activity.stopService(coordinateServiceIntent);
        this.controller.stopButton.b(false);
        this.controller.stopButton.setVisibility(View.INVISIBLE);
        this.controller.scanButton.setVisibility(View.VISIBLE);
        this.controller.scanButton.setEnabled(false);
        this.controller.scanButton.b(true);
    }
}

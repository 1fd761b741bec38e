/*
 * Starts a scan from the tooltip's start button. It closes the popup and switches to the stop
 * button. It then launches the request service chosen by the "crowd_or_scan" preference, passing
 * the saved scan type and "service_type". Finally it starts GoogleLocationService and handles the
 * interstitial ad.
 */
package com.melvirel.pompomon.scango.items;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvirel.pompomon.scango.CrowdRequestService;
import com.melvirel.pompomon.scango.GoogleLocationService;
import com.melvirel.pompomon.scango.ScanRequestService;
import com.melvirel.pompomon.scango.TabsActivity;
import com.melvirel.pompomon.scango.map.BaseMapFragment;

final class StartClickListener implements View.OnClickListener {
    final ScanController controller;

    StartClickListener(ScanController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        com.melvirel.pompomon.popup.Popup tooltip = this.controller.tooltip;
        // Dismisses only when a dialog exists and is still showing.
        if (tooltip.dialog != null && tooltip.dialog.isShowing()) {
            tooltip.dismiss();
        }
        // The same visibility change as showStopButton.
        this.controller.scanButton.setVisibility(View.INVISIBLE);
        this.controller.stopButton.setVisibility(View.VISIBLE);
        this.controller.stopButton.b(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.controller.activity);
        int serviceType = preferences.getInt("service_type", -1);
        Intent intent = null;
        // Unset means 874, the scan service, and 873 picks the crowd service; only these two
        // values create the intent that the calls below use.
        int service = preferences.getInt("crowd_or_scan", 874);
        if (service == 874) {
            intent = new Intent(this.controller.activity, ScanRequestService.class);
        } else if (service == 873) {
            intent = new Intent(this.controller.activity, CrowdRequestService.class);
        }
        // The service receives the stored scan type ("single", "loop" or empty if none was saved),
        // and service_type, which is -1 when unset.
        intent.putExtra("type", preferences.getString("preferredScanType", ""));
        intent.putExtra("service_type", serviceType);
        this.controller.activity.startService(intent);

        Intent locationService = new Intent(controller.activity, GoogleLocationService.class);
        controller.activity.startService(locationService);

        // A loaded ad is shown. If none is loaded or loading, a new one is requested. While one is
        // loading nothing happens. The request assumes a TabsActivity with a BaseMapFragment at page
        // 0.
        if (controller.interstitialAd != null && controller.interstitialAd.isLoaded()) {
            controller.interstitialAd.show();
        } else if (controller.interstitialAd != null && !controller.interstitialAd.isLoading()) {
            ((BaseMapFragment) ((TabsActivity) controller.activity).pagerAdapter.getCachedFragment(0)).requestNewInterstitial();
        }
    }
}

/*
 * Drives the scan controls: the floating scan and stop buttons and a popup tooltip holding a
 * radius selector, a scan-type selector and a start button. Selections are written to the default
 * SharedPreferences under "idRadiusScan" ("0" to "3") and "preferredScanType" ("single" or
 * "loop"), which StartClickListener reads when it launches a service. The listener classes in this
 * package act on its package-private fields. ScanClickListener opens the tooltip,
 * StartClickListener starts scanning, StopClickListener stops it, and TooltipDismissListener
 * cleans up after the popup closes.
 */
package com.melvirel.pompomon.scango.items;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.SegmentedGroup;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import mbanje.kurt.fabbutton.FabButton;

public final class ScanController implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set outside this class; TooltipDismissListener removes it after a custom-position tooltip
     * closes.
     */
    public Marker scanMarker;
    public FabButton scanButton;
    FabButton stopButton;
    /**
     * Assigned from outside; StartClickListener shows the ad or asks for a new one when this is
     * set.
     */
    public InterstitialAd interstitialAd;
    RelativeLayout tooltipLayout;
    com.melvirel.pompomon.popup.Popup tooltip;
    Activity activity;
    /**
     * Maps the string codes stored under "idRadiusScan" to the same integers, 0 to 3.
     */
    public static final Map<String, Integer> RADIUS_CODES = new HashMap<>();
    static {
        RADIUS_CODES.put("0", 0);
        RADIUS_CODES.put("1", 1);
        RADIUS_CODES.put("2", 2);
        RADIUS_CODES.put("3", 3);
    }

    /**
     * The activity's content view must already contain scan_button and stop_button, since both get
     * click listeners here.
     */
    public ScanController(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // Inflated with no parent; the popup attaches it when shown, and TooltipDismissListener
        // detaches it again.
        this.tooltipLayout = (RelativeLayout)inflater.inflate(R.layout.tooltip_scan, null);
        if (this.tooltipLayout != null) {
            this.scanButton = (FabButton) this.activity.findViewById(R.id.scan_button);
            if (this.tooltipLayout != null) {
                this.stopButton = (FabButton) this.activity.findViewById(R.id.stop_button);
                if (this.tooltipLayout != null) {
                    setupTooltip();
                    this.scanButton.setOnClickListener(new ScanClickListener(this));
                    this.stopButton.setOnClickListener(new StopClickListener(this));
                }
            }
        }
    }

    /**
     * Each call builds a fresh Popup and replaces the field, dropping any dismiss callback set on
     * the previous one.
     */
    private void setupTooltip() {
        tooltip = new com.melvirel.pompomon.popup.Popup(activity)
                .setHighlightColor(activity.getResources().getColor(R.color.light_orange))
                .setPosition(0)
                .setFadeAnimation(true, 400, 0.3f, 1f)
                .setFadeAnimation(false, 300, 1f, 0.0f)
                .setDismissOnTouch(true)
                .setCancelable(true)
                .setHighlightVisible(true);
    }

    public final void showScanMode(boolean isScanYourPosition, Point customPointOnMap) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.activity);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so the mode is stored before the tooltip opens.
        editor.putBoolean("isScanYourPosition", isScanYourPosition);
        editor.commit();
        SegmentedGroup segmentedRadioGroup = (SegmentedGroup) this.tooltipLayout.findViewById(R.id.segmentedRadiusScan);
        // Both groups share this listener; their button ids differ, so onCheckedChanged tells them
        // apart by id alone.
        segmentedRadioGroup.setOnCheckedChangeListener(this);

        SegmentedGroup segmentedGroup = (SegmentedGroup) this.tooltipLayout.findViewById(R.id.segmentedScanType);
        segmentedGroup.setOnCheckedChangeListener(this);

        // The stored value must be a numeric string: the empty default makes parseInt throw
        // NumberFormatException, and numbers outside 0 to 3 leave the selection as it was.
        int radius = Integer.parseInt(settings.getString("idRadiusScan", ""));
        switch (radius) {
            case 0:
                segmentedRadioGroup.check(R.id.radioVerySmall);
                break;
            case 1:
                segmentedRadioGroup.check(R.id.radioSmall);
                break;
            case 2:
                segmentedRadioGroup.check(R.id.radioMedium);
                break;
            case 3:
                segmentedRadioGroup.check(R.id.radioLarge);
                break;
        }
        String currentValue = settings.getString("preferredScanType", "");
        // Case is ignored; any other stored value leaves the scan-type selection as it was.
        if (currentValue.equalsIgnoreCase("single")) {
            segmentedGroup.check(R.id.radioSingle);
        } else if (currentValue.equalsIgnoreCase("loop")) {
            segmentedGroup.check(R.id.radioContinuous);
        }
        Button scanStartButton = (Button) this.tooltipLayout.findViewById(R.id.buttonScanStart);
        scanStartButton.setOnClickListener(new StartClickListener(this));
        // The popup is rebuilt here, so the dismiss callback must be set after this call to reach
        // the instance that is shown.
        setupTooltip();
        tooltip.dismissCallback = new TooltipDismissListener(this, isScanYourPosition);
        // For the own position the tooltip is only prepared; ScanClickListener attaches the
        // content and shows it at the scan button.
        if (isScanYourPosition) {
            TextView scanTitle = (TextView) this.tooltipLayout.findViewById(R.id.textScanTitle);
            scanTitle.setText(activity.getResources().getString(R.string.scan_your_position));

        } else {
            TextView scanTitle = (TextView) this.tooltipLayout.findViewById(R.id.textScanTitle);
            scanTitle.setText(activity.getResources().getString(R.string.scan_custom_position));
            // customPointOnMap must be non-null in this branch; its screen x and y become the
            // popup's anchor.
            int[] position = {customPointOnMap.x, customPointOnMap.y};
            com.melvirel.pompomon.popup.Popup shownTooltip = tooltip.setContentView(tooltipLayout);
            shownTooltip.anchorLocation = position;
            shownTooltip.show();
        }
    }

    /**
     * Restores the idle state: stop hidden, scan visible and enabled.
     */
    public final void showScanButton() {
        stopButton.b(false);
        stopButton.setVisibility(View.INVISIBLE);
        scanButton.setVisibility(View.VISIBLE);
        scanButton.b(false);
        scanButton.setEnabled(true);
    }

    /**
     * Active state: stop is shown in place of scan.
     */
    public final void showStopButton() {
        stopButton.setVisibility(View.VISIBLE);
        scanButton.setVisibility(View.INVISIBLE);
        stopButton.b(true);
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.activity);
        SharedPreferences.Editor editor = settings.edit();
        // A selection change writes the matching code; an unknown id commits an empty edit.
        switch (checkedId) {
            case R.id.radioSingle:
                editor.putString("preferredScanType", "single");
                break;
            case R.id.radioContinuous:
                editor.putString("preferredScanType", "loop");
                break;
            case R.id.radioVerySmall:
                editor.putString("idRadiusScan", "0");
                break;
            case R.id.radioSmall:
                editor.putString("idRadiusScan", "1");
                break;
            case R.id.radioMedium:
                editor.putString("idRadiusScan", "2");
                break;
            case R.id.radioLarge:
                editor.putString("idRadiusScan", "3");
                break;
        }
        editor.commit();
    }
}

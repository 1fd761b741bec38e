/*
 * Opens the scan tooltip in own-position mode, anchored on the scan button.
 */
package com.melvirel.pompomon.scango.items;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {
    final ScanController controller;

    ScanClickListener(ScanController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        // showScanMode rebuilds the tooltip, so the content and anchor are set on the new instance
        // only after it returns.
        this.controller.showScanMode(true, null);
        this.controller.tooltip.setContentView(this.controller.tooltipLayout)
                .setAnchorView(this.controller.scanButton)
                .show();
    }
}

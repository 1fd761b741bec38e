/*
 * Cleans up after the scan popup closes. It detaches the shared tooltip layout so it can be
 * attached again. For custom-position scans it also hides and removes the scan marker and clears
 * the controller's reference.
 */
package com.melvirel.pompomon.scango.items;

import android.view.ViewGroup;

final class TooltipDismissListener implements com.melvirel.pompomon.popup.Popup.DismissCallback {
    final ScanController controller;
    final boolean isOwnPosition;

    TooltipDismissListener(ScanController controller, boolean isOwnPosition) {
        this.controller = controller;
        this.isOwnPosition = isOwnPosition;
    }

    public final void onDismissed() {
        ((ViewGroup) this.controller.tooltipLayout.getParent()).removeView(this.controller.tooltipLayout);
        // An Android view can have only one parent; the layout must still be attached here, or
        // getParent returns null and the call throws.
        if (!this.isOwnPosition) {
            if (this.controller.scanMarker != null) {
                this.controller.scanMarker.setVisible(false);
                this.controller.scanMarker.remove();
            }
            this.controller.scanMarker = null;
        }
    }
}

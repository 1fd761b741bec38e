/*
 * Runs when a scan wait ends. It sets the service back to idle and starts a fresh crowd search
 * with the same scan type and radius as the owning task. It then broadcasts the wait-end action so
 * listeners can update.
 */
package com.melvirel.pompomon.scango;

import android.content.Intent;

final class CrowdStartRunnable implements Runnable {

    final CrowdRequestService.CrowdSearchTask owner;

    CrowdStartRunnable(CrowdRequestService.CrowdSearchTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.requestService.scanState = CrowdRequestService.ScanPhase.STATE_IDLE;
        owner.requestService.new CrowdSearchTask(this.owner.scanType, this.owner.searchRadius).execute(new String[0]);
        Intent waitTimerIntent = new Intent("update.scanner.pokescanner.SCANWAITEND");
        owner.requestService.sendBroadcast(waitTimerIntent);
    }
}

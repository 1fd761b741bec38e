/*
 * Starts one scan loop. It marks the service RUNNING, resets the per-loop completed and aborted
 * counters, schedules one DelayedScanTask per position, launches a new ScanLoopTask with the same
 * parameters, and then broadcasts SCANWAITEND.
 */
package com.melvirel.pompomon.scango;

import android.content.Intent;
import android.os.AsyncTask;

final class ScanStartRunnable implements Runnable
{
	final ScanRequestService.ScanLoopTask scanTask;

	ScanStartRunnable(ScanRequestService.ScanLoopTask scanTask) { this.scanTask = scanTask; }

	@Override
	public final void run()
	{
		scanTask.owner.scanState = ScanRequestService.ScanState.RUNNING;
		scanTask.owner.completedCount.set(0);;
		scanTask.owner.abortedThisLoop.set(0);
		int i = 0;
		DelayedScanTask r;
		for ( i = 0; i < scanTask.positionCount; i++)
		{
			r = new DelayedScanTask(this, i);
			scanTask.owner.pendingRunnables.add(r);
			// Position i starts after cooldownMs * i, so with cooldownMs 5000, positions 0, 1 and
			// 2 start at 0, 5 and 10 seconds; each runnable is also kept in pendingRunnables.
			scanTask.owner.handler.postDelayed(r, scanTask.owner.cooldownMs * i);
		}
		ScanRequestService.ScanLoopTask loopTask = scanTask.owner.new ScanLoopTask(scanTask.loopType, scanTask.positions, scanTask.radius, scanTask.radiusCode);
		loopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		Intent in = new Intent("update.scanner.pokescanner.SCANWAITEND");
		scanTask.owner.sendBroadcast(in);
	}
}

/*
 * One deferred step of a scan loop. When run, it starts a ScanPositionTask on the thread pool for
 * the position at index, using the parent loop's type.
 */
package com.melvirel.pompomon.scango;

import android.os.AsyncTask;

final class DelayedScanTask implements Runnable
{
	final ScanStartRunnable parent;
	final int index;

	DelayedScanTask(ScanStartRunnable parent, int index)
	{
		this.parent = parent;
		this.index = index;
	}

	@Override
	public final void run()
	{
		parent.scanTask.owner.new ScanPositionTask(parent.scanTask.loopType, parent.scanTask.positions.get(index), index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

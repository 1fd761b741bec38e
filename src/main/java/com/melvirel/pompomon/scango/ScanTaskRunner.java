/*
 * Starts a ScanPositionTask on the thread pool for the service's position at index, using the
 * service's current requestType.
 */
package com.melvirel.pompomon.scango;

import android.os.AsyncTask;

final class ScanTaskRunner implements Runnable
{
	final ScanRequestService service;
	final int index;

	ScanTaskRunner(ScanRequestService service, int index)
	{
		this.service = service;
		this.index = index;
	}

	@Override
	public final void run()
	{
		service.new ScanPositionTask(service.requestType, service.scanPositions.get(index), index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

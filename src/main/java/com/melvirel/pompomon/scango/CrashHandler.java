/*
 * Treats any uncaught thread exception as an aborted scan: it prints the trace and increments both
 * the per-loop and the total abort counters on the service.
 */
package com.melvirel.pompomon.scango;

final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final ScanRequestService service;

	CrashHandler(ScanRequestService service) { this.service = service; }

	@Override
	public final void uncaughtException(Thread t, Throwable e)
	{
		e.printStackTrace();
		service.abortedThisLoop.incrementAndGet();
		service.abortedTotal.incrementAndGet();
	}
}

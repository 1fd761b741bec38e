/*
 * Uncaught-exception handler that passes every throwable, from any thread, to
 * MainActivity.logError and does nothing further with it.
 */
package com.melvirel.pompomon.scango;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    final MainActivity activity;

    CrashReportHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex)
    {
        MainActivity.logError(ex);
    }
}

/*
 * Holds the activity that DownloadClickListener sets and that DownloadCompleteReceiver later
 * finishes.
 */
package com.melvirel.pompomon.scango.update.check;

import android.app.Activity;

public final class DownloadContext {
    Activity activity;
}

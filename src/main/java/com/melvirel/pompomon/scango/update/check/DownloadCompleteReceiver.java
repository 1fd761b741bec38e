/*
 * Reacts to the download-complete broadcast. If DownloadManager has a file for downloadId, it
 * starts an ACTION_VIEW intent for the APK URI with the MIME type DownloadManager reports, then
 * finishes the activity held in DownloadContext. In either case it unregisters itself, so it acts
 * only once. Inside onReceive, context is the broadcast's Context and this.context is the
 * DownloadContext.
 */
package com.melvirel.pompomon.scango.update.check;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final DownloadContext context;
    final Uri apkUri;
    final DownloadManager downloadManager;
    final long downloadId;

    DownloadCompleteReceiver(DownloadContext context, Uri apkUri, DownloadManager downloadManager, long downloadId) {
        this.context = context;
        this.apkUri = apkUri;
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only a successful download has a file to install; a failed or cancelled one has no URI
        if (downloadManager.getUriForDownloadedFile(downloadId) == null) {
            context.unregisterReceiver(this);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the start comes from a receiver's Context and not from an
        // activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(apkUri, downloadManager.getMimeTypeForDownloadedFile(downloadId));
        context.startActivity(install);

        context.unregisterReceiver(this);
        // The receiver is unregistered before the activity it was registered on is finished.
        this.context.activity.finish();
    }
}

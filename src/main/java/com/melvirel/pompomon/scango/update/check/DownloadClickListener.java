/*
 * Handles the update dialog's positive button. It first checks external storage read and write
 * access and requests whatever is missing. Only when both were already granted does it dismiss the
 * dialog and have DownloadManager download the release asset to update.apk in the app's external
 * files directory. A DownloadCompleteReceiver registered on the activity handles the rest when the
 * download finishes. The activity and dialog come from the UpdateCheckTask reached through
 * owner.task.
 */
package com.melvirel.pompomon.scango.update.check;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melvirel.pompomon.scango.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DownloadClickListener implements View.OnClickListener {
    final UpdateDialogShowListener owner;

    DownloadClickListener(UpdateDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        boolean permission = true;   // Stays true only if both checks below pass

        List<String> permissionList = new ArrayList<>();

        //Required READ permission
        if (ContextCompat.checkSelfPermission(owner.task.activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permission = false;
        }

        //Required WRITE permission
        if (ContextCompat.checkSelfPermission(owner.task.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission = false;
        }

        //In case there is any permission needed it asks for permission
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime requests exist only from Android M onward, so older versions skip the
                // request. permission is already false here, so this click starts no download and
                // the button has to be pressed again after access is granted. 3456 is the request
                // code passed back to the activity's permission callback.
                owner.task.activity.requestPermissions(permissions, 3456);
            }
        }

        // The dialog is dismissed explicitly because UpdateDialogShowListener replaced the
        // button's default handler, which would otherwise have closed it.
        if (permission == true) {
            //Dismiss dialog
            owner.task.dialog.dismiss();
            final DownloadContext downloadContext = new DownloadContext();
            downloadContext.activity = owner.task.activity;

            try {
                String destination = downloadContext.activity.getExternalFilesDir(null) + "/";
                    String fileName = "update.apk";
                    destination += fileName;
                    final Uri uri = Uri.parse("file://" + destination);

                    //Delete existing update file
                    File file = new File(destination);
                    // Deleting any older update.apk first means the file at this path comes from
                    // the current download and is not left over from an earlier update.
                    if (file.exists()) file.delete();

                    final String url = owner.release.downloadUrl;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(downloadContext.activity.getString(R.string.updating_scango));
                    request.setDestinationUri(uri);

                    final DownloadManager downloadManager = (DownloadManager) downloadContext.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // enqueue returns at once. The receiver uses this id to look up the downloaded
                    // file and its MIME type.
                    final long downloadId = downloadManager.enqueue(request);

                    final BroadcastReceiver onComplete = new DownloadCompleteReceiver(downloadContext, uri, downloadManager, downloadId);

                    // The receiver is registered on the activity and unregisters itself on the
                    // first broadcast it receives.
                    downloadContext.activity.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            } catch (Exception e) {
                // Any failure while preparing or enqueuing only prints a line, and the dialog has
                // already been dismissed by then.
                System.out.println("We have an error houston");
            }
        }
    }
}

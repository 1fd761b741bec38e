/*
 * Checks in the background for a newer release and reports the outcome on the main thread: a
 * dialog offering the update, a toast if the check failed, or nothing if already up to date.
 * checkForUpdate fetches the releases list with OkHttp, takes the first release and its first
 * asset, and compares the tag with the installed versionName through AppVersion. The outcome is
 * stored in the result field instead of being returned, and onPostExecute reads it. The dialog
 * field is shared with UpdateDialogShowListener and DownloadClickListener.
 */
package com.melvirel.pompomon.scango.update.check;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.AppVersion;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckTask extends AsyncTask<Void, Void, Void> {
    Activity activity;
    UpdateResult result;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds an empty dialog from the constructor, so isShowing can be called before any update
     * dialog exists. In state 1 it is replaced by the update dialog.
     */
    AlertDialog dialog;

    @Override
    protected final Void doInBackground(Void[] params) {
        // checkForUpdate always returns null; the outcome travels through the result field.
        return this.checkForUpdate();
    }

    @Override
    protected final void onPostExecute(Void result) {
        // checkForUpdate assigns result on every path that returns normally, so it is set by the
        // time this method reads it.
        switch (this.result.state) {
            case 1:
                final ReleaseInfo release = this.result.release;
                if (!dialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.update_available_title);
                    builder.setMessage(activity.getString(R.string.app_name) + " " + release.tagName + " "
                                    + activity.getString(R.string.update_available_long) + "\n\n"
                                    + activity.getString(R.string.changes) + "\n\n"
                                    + release.changelog);
                    builder.setIcon(R.mipmap.radar_launcher);
                    // The positive button gets a null listener here. UpdateDialogShowListener
                    // attaches the real handler after show, so pressing the button does not close
                    // the dialog by itself.
                    dialogBuilder = builder.setPositiveButton(activity.getString(R.string.update),null)
                            .setNegativeButton(activity.getString(R.string.cancel),new UpdateCancelListener(this));

                    // Not cancelable, so back presses and outside taps cannot close the dialog;
                    // only its two buttons can.
                    dialogBuilder.setCancelable(false);
                    dialog = dialogBuilder.create();

                    dialog.setOnShowListener(new UpdateDialogShowListener(this, release));

                    dialog.show();
                }
                break;
            case 2:
                Toast.makeText(this.activity, R.string.update_check_failed, Toast.LENGTH_LONG).show();
                break;
            case 3:
                // No update available
                break;
        }
        super.onPostExecute(result);
    }

    public UpdateCheckTask(Activity activity) {
        this.activity = activity;
        dialogBuilder = new AlertDialog.Builder(activity);
        dialog = dialogBuilder.create();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Checks GitHub for a newer release and stores the outcome in result.
     */
    private Void checkForUpdate() {
        ReleaseInfo release = null;
        OkHttpClient client = new OkHttpClient();
        // The scango.releases.url system property can override the URL; otherwise the default
        // GitHub releases endpoint is used.
        Request request = new Request.Builder()
                .url(System.getProperty("scango.releases.url", "https://api.github.com/repos/example-dev/example-app/releases"))
                .build();

        try {
            Response response = client.newCall(request).execute();
            // The body is parsed as a JSON array and only element 0 is used, so the first listed
            // release counts as the latest. An empty array throws JSONException and leads to state
            // 2.
            JSONObject releaseJson = new JSONArray(response.body().string()).getJSONObject(0);
            // Only the first asset's download URL is taken, so a release with no assets also ends
            // in state 2.
            JSONObject assetObject = releaseJson.getJSONArray("assets").getJSONObject(0);

            release = new ReleaseInfo(
                    assetObject.getString("browser_download_url"),
                    releaseJson.getString("tag_name"),
                    releaseJson.getString("body")
            );

            // Obtain installed version from PackageManager
            PackageInfo packageInfo = null;
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Compare versions between this app and latest release available
            AppVersion installedVersion = AppVersion.parse(packageInfo.versionName);
            AppVersion remoteVersion = AppVersion.parse(release.tagName);

            // Update available if installed version < remote version
            if (installedVersion.compareVersions(remoteVersion) < 0) {
                result = new UpdateResult(1, release);
            } else {
                result = new UpdateResult(3, release);
            }
        } catch (JSONException | IOException e) {
            // release is still null if parsing failed before it was built. onPostExecute reads
            // release only in state 1, so that is never a problem.
            result = new UpdateResult(2, release);
            e.printStackTrace();
        }

        return null;
    }
}

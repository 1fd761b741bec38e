/*
 * Fetches a remote settings JSON in the background while a non-cancelable progress dialog is
 * shown. Back on the UI thread, it compares the installed version name with the remote one: an
 * older local version shows an alert and disables the main button, and any other result enables
 * it. It also shows any remote message and stores the remote captcha value in preferences. If the
 * fetch fails, remoteSettings stays null and only the progress dialog is closed.
 */
package com.melvirel.pompomon.scango;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.items.AppVersion;
import com.melvirel.pompomon.scango.items.RemoteSettings;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class VersionCheckTask extends AsyncTask<Void, Void, Void> {

    private RemoteSettings remoteSettings;
    private ProgressDialog progressDialog;
    private MainActivity activity;

    public VersionCheckTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute(){
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(R.string.checking_version));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        this.fetchRemoteSettings();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        if(this.remoteSettings != null){
            PackageInfo pinfo = null;
            try {
                pinfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = pinfo.versionName;
            AppVersion appVersion = AppVersion.parse(version);
            // Only a negative result from compareVersions counts as outdated; zero or a positive
            // result enables the button.
            int compare = appVersion.compareVersions(AppVersion.parse(this.remoteSettings.getVersion()));
            if(compare < 0){
                String remoteVersion = this.remoteSettings.getVersion();
                AlertDialog outdatedDialog = new AlertDialog.Builder(this.activity.activity).create();
                outdatedDialog.setTitle(this.activity.activity.getResources().getString(R.string.alert));
                outdatedDialog.setMessage(this.activity.activity.getResources().getString(R.string.version_outdated) + " (" + version + " vs " + remoteVersion + ")");
                outdatedDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new MainDismissListener(this.activity));
                outdatedDialog.show();
                this.activity.setButtonEnabled(false);
            }else{
                this.activity.setButtonEnabled(true);
            }

            //show popup dialog
            if (this.remoteSettings.hasRemoteMsg()) {
                String msg = this.remoteSettings.getMsg();
                AlertDialog msgDialog = new AlertDialog.Builder(this.activity.activity).create();
                msgDialog.setTitle(this.activity.activity.getResources().getString(R.string.alert));
                msgDialog.setMessage(msg);
                msgDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new MainDismissListener(this.activity));
                msgDialog.show();
            }

            // The captcha value is stored under daily_captcha_needed only when present; when it is
            // absent, any earlier stored value stays as it was.
            if (this.remoteSettings.getCaptcha() != null) {
                Context context = this.activity;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("daily_captcha_needed", this.remoteSettings.getCaptcha());
                editor.commit();
            }
        }

        // Also without remote settings, where the start button stays disabled
        if(this.progressDialog != null){
            progressDialog.dismiss();
        }
        super.onPostExecute(result);
    }

    private Void fetchRemoteSettings(){
        // A new client is built for each check, and the call runs synchronously because this
        // method already runs off the UI thread.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(System.getProperty("scango.settings.url", "https://raw.example/scango/master/res/settings.json"))
                .build();

        try {
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            this.remoteSettings = new Gson().fromJson(result, RemoteSettings.class);
        } catch (IOException e) {
            // A network or read failure is only printed, which leaves remoteSettings null so
            // onPostExecute skips all settings handling.
            e.printStackTrace();
        }
        return null;
    }

}

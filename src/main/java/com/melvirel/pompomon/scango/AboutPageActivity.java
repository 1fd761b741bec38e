package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The about page: app name and installed version.
 */
public class AboutPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String version = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView nameText = (TextView) findViewById(R.id.about_app_name);
        nameText.setText(R.string.app_name);
        TextView versionText = (TextView) findViewById(R.id.about_version);
        versionText.setText(getResources().getString(R.string.about_version, version));
    }
}

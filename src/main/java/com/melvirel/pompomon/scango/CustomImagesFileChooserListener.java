/*
 * Click handler that lets the user pick a file for custom images. On Android M and later, if read
 * access to external storage has not been granted, it requests that permission and stops there.
 * Otherwise, and on older versions where the permission is granted at install time, it opens a
 * system chooser around a get-content intent.
 */
package com.melvirel.pompomon.scango;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

final class CustomImagesFileChooserListener implements android.view.View.OnClickListener {

    final CustomImagesActivity activity;

    CustomImagesFileChooserListener(CustomImagesActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionsNeeded = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this.activity.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            // When permission has to be requested, this click ends without opening the chooser;
            // request code 3457 identifies the reply in the activity's permission callback.
            if (!permissionsNeeded.isEmpty()) {
                String[] permissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.activity.requestPermissions(permissions, 3457);
                }
            } else {
                Intent target = FileUtils.createGetContentIntent();
                Intent intent = Intent.createChooser(target, "Select a file");
                // Request code 1568 is the value the activity's onActivityResult must match to
                // receive the chosen file.
                this.activity.startActivityForResult(intent, 1568);
            }
        } else {
            Intent target = FileUtils.createGetContentIntent();
            Intent intent = Intent.createChooser(target, "Select a file");
            this.activity.startActivityForResult(intent, 1568);
        }
    }
}

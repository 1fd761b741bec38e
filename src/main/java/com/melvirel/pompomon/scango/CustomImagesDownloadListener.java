/*
 * Click handler that starts a new ImageDownloadTask of the custom images activity on every click,
 * passing no arguments.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class CustomImagesDownloadListener implements android.view.View.OnClickListener {

    final CustomImagesActivity activity;

    CustomImagesDownloadListener(CustomImagesActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.new ImageDownloadTask().execute(new String[0]);
    }
}

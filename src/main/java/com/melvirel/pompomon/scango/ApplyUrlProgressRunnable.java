/*
 * Polls a running URL image download on the handler's thread. While the download runs, it shows
 * the count of finished images in the progress dialog; when the download ends, it replaces that
 * dialog with a result dialog. It shares the task's completedCount, success and cancelled fields,
 * which the download callbacks write from other threads. It re-posts itself every 500 ms until one
 * of the stop conditions holds.
 */
package com.melvirel.pompomon.scango;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.melvirel.pompomon.scango.items.FilterProfileNew;

final class ApplyUrlProgressRunnable implements Runnable {

    final CustomImagesActivity.ImageDownloadTask owner;
    final Handler handler;

    ApplyUrlProgressRunnable(CustomImagesActivity.ImageDownloadTask owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if(owner.progressDialog != null) {
            owner.progressDialog.setMessage(owner.customImagesActivity.activity.getResources().getString(R.string.progress_apply_url) + owner.completedCount.get() + "/151");
        }
        // Polling stops when completedCount reaches FilterProfileNew.POKEMON_COUNT, when a
        // callback has cleared success, or when a callback has set cancelled, so a single failed
        // image ends the whole run.
        if(owner.completedCount.get() >= FilterProfileNew.POKEMON_COUNT || !owner.success || owner.cancelled){
            owner.progressDialog.dismiss();
            String result2Display = "";
            if(!owner.success) {
                result2Display += owner.customImagesActivity.activity.getResources().getString(R.string.result_apply_url_failed);
            }else{
                result2Display += owner.customImagesActivity.activity.getResources().getString(R.string.result_apply_url_success);
                // Sprites are reloaded only on success, so the images just written to app storage
                // are picked up.
                SpriteCache cache = SpriteCache.getInstance(owner.customImagesActivity.activity);
                cache.loadSprites(owner.customImagesActivity.activity);
            }

            AlertDialog dialog = new AlertDialog.Builder(owner.customImagesActivity.activity).create();
            dialog.setTitle(owner.customImagesActivity.activity.getResources().getString(R.string.setting_change_images));
            dialog.setMessage(result2Display);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new ApplyUrlDismissListener(this));
            dialog.show();
        }else{
            // Reschedules this same instance, so each task has exactly one poll chain; nothing is
            // posted again after the result dialog appears.
            this.handler.postDelayed(this, 500);
        }
    }
}

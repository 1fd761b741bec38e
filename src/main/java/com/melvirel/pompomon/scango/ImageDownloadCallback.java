/*
 * OkHttp callback for one image of the URL download task. A successful response is decoded, scaled
 * to the task's target width and height, and saved as a PNG in app private storage. Any HTTP
 * error, network failure or undecodable body clears success and sets cancelled, which ends the
 * whole download. Every response that decodes increments completedCount, the value the progress
 * runnable polls, even if writing the file then fails.
 */
package com.melvirel.pompomon.scango;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ImageDownloadCallback implements okhttp3.Callback {

    final CustomImagesActivity.ImageDownloadTask owner;

    ImageDownloadCallback(CustomImagesActivity.ImageDownloadTask owner){
        this.owner = owner;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        owner.success = false;
        owner.cancelled = true;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            owner.success = false;
            owner.cancelled = true;
        }else{
            InputStream is = response.body().byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // The body is closed right after decoding, before the slower scaling and file write.
            response.close();
            if(bitmap == null){
                this.owner.success = false;
                this.owner.cancelled = true;
                return;
            }
            Bitmap scaledBitmap;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, this.owner.targetWidth, this.owner.targetHeight, false);
            try{
                String url = call.request().url().toString();
                int index = url.lastIndexOf("/");
                String all3 = url.substring(index+1);
                // Takes the three characters after the last slash as the image number: a URL
                // ending in /025.png gives 025, which parses to 25 and is saved as 25.png. If
                // those three characters are not numeric, parseInt throws NumberFormatException,
                // and the IOException catch below does not catch it.
                String alt = all3.substring(0, 3);
                int index2 = Integer.parseInt(alt);
                // The format adds no padding, so the file name is the plain number without leading
                // zeros.
                String name = String.format("%01d", index2)+".png";
                FileOutputStream fos = this.owner.customImagesActivity.activity.openFileOutput(name , Context.MODE_PRIVATE);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            owner.completedCount.getAndIncrement();
        }
    }
}

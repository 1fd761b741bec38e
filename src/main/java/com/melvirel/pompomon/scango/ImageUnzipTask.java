/*
 * Imports custom sprite images from a zip file into app private storage on a background thread.
 * Each entry is extracted under its own name and then checked by isValidTileImage. Valid entries
 * are decoded again at the display density and rewritten as PNG; invalid ones are deleted.
 * doInBackground fills successCount, failCount and success, and onPostExecute reads them to close
 * the progress dialog, reload sprites on success and show a summary dialog, so the task must be
 * created and executed on the UI thread.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.melvirel.pompomon.scango.items.FilterProfileNew;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ImageUnzipTask extends AsyncTask<Void, Void, Void> {

    ProgressDialog progressDialog;
    String zipPath;
    Activity activity;
    int successCount = 0;
    int failCount = 0;
    /**
     * Starts true; it is cleared by any exception during extraction or by an archive with no
     * entries, and only then is the error text shown instead of counts.
     */
    boolean success = true;

    public ImageUnzipTask(String path, Activity activity){
        this.activity = activity;
        this.zipPath = path;
        this.successCount = 0;
        this.failCount = 0;
        this.success = true;
    }

    @Override
    protected final void onPreExecute(){
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(R.string.progress_unzip));
        // Not cancelable, so the user cannot dismiss it while extraction runs; onPostExecute
        // always closes it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        this.unzipInBackground();
        return null;
    }

    private Void unzipInBackground(){
        int amountUnzipped = 0;
        try (FileInputStream fis = new FileInputStream(this.zipPath);
             ZipInputStream zis = new ZipInputStream(fis)) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                // Counts every entry, valid or not, only so that input with no entries at all can
                // be detected.
                amountUnzipped += 1;
                String fileName = ze.getName();
                // The entry name is used directly as the file name in private storage, so an entry
                // 25.png becomes files/25.png and replaces any earlier image of that name.
                FileOutputStream fout = this.activity.openFileOutput(ze.getName(), Context.MODE_PRIVATE);

                BufferedOutputStream bufout = new BufferedOutputStream(fout);
                byte[] buffer = new byte[1024];
                int read = 0;
                // Copies the current entry in 1024-byte chunks; read returns -1 at the end of this
                // entry, not at the end of the archive.
                while ((read = zis.read(buffer)) != -1) {
                    bufout.write(buffer, 0, read);
                }

                bufout.close();
                fout.close();

                // Validation runs on the extracted file, because it reads the image header from
                // storage.
                boolean validFileName = isValidTileImage(ze.getName(), this.activity);
                if(validFileName){
                    this.successCount += 1;
                    FileInputStream testFis = this.activity.openFileInput(ze.getName());
                    // Decoding with inDensity 160 and a target density equal to the screen's
                    // scales the image, so on a 320 dpi screen a 32x32 file becomes 64x64 before
                    // it is written back.
                    Bitmap bitmap = this.decodeBitmap(testFis);
                    testFis.close();
                    // Reopens the same name for writing, so the scaled bitmap replaces the
                    // extracted bytes.
                    FileOutputStream fos = this.activity.openFileOutput(ze.getName(), Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    fos.close();
                }else{
                    //delete the file if invalid(maybe corrupted, or more than 151 or an image of other size)
                    this.deleteRecursively(new File(this.activity.getFilesDir()+"/",ze.getName()));
                    this.failCount += 1;
                }

                zis.closeEntry();
            }
            // Input that ZipInputStream opens but that yields no entries, such as a file that is
            // not a zip, ends with success false.
            if(amountUnzipped == 0){
                //not a zip file
                this.success = false;
            }
            zis.close();

        } catch(Exception e)  {
            this.success = false;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes a file, or for a directory its contents depth-first and then the directory itself;
     * it does nothing when the path does not exist.
     */
    private void deleteRecursively(File f) {
        if(f.exists()) {
            if (f.isDirectory()) {
                for (File child : f.listFiles()) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    }else{
                        child.delete();
                    }
                }
            }
            f.delete();
        }
    }

    private Bitmap decodeBitmap(InputStream stream) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        DisplayMetrics metrics = this.activity.getApplicationContext().getResources().getDisplayMetrics();
        bitmapOptions.inScreenDensity = metrics.densityDpi;
        bitmapOptions.inTargetDensity = metrics.densityDpi;
        int screenDensity = 160;
        bitmapOptions.inDensity = screenDensity;
        return BitmapFactory.decodeStream(stream, null, bitmapOptions);
    }

    @Override
    protected final void onPostExecute(Void result) {
        String result2Display = "";
        this.progressDialog.dismiss();
        if(!this.success){
            result2Display += this.activity.getResources().getString(R.string.result_error_custom_images);
        }else{
            // The count line always uses /151 as denominator. With 150 valid and 2 invalid
            // entries, it reads 150/151, followed by a line with 2 and the bad-images text, then
            // the error text.
            result2Display = this.successCount + "/151 "+ this.activity.getResources().getString(R.string.result_good_custom_images);
            SpriteCache.getInstance(this.activity).loadSprites(this.activity);
            if(this.failCount > 0){
                result2Display += "\n" + this.failCount + " " +this.activity.getResources().getString(R.string.result_bad_custom_images);
                result2Display += "\n" +this.activity.getResources().getString(R.string.result_error_custom_images);
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        dialog.setTitle(this.activity.getResources().getString(R.string.setting_change_images));
        dialog.setMessage(result2Display);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new ImageUnzipDismissListener(this));
        dialog.show();
        super.onPostExecute(result);
    }

    /**
     * Accepts only names of the form number.png, with the number between 1 and
     * FilterProfileNew.POKEMON_COUNT, whose image is square, 32, 40 or 48 pixels wide, and
     * reported as image/png. For example, 7.png at 40x40 passes, 007.png also parses to 7 and
     * passes, and 0.png, 7.jpg or a 40x32 image fail.
     */
    private static boolean isValidTileImage(String filename, Activity activity) {
        boolean isValidImage = true;
        int periodPos = filename.lastIndexOf(".");
        if (periodPos < 0) {
            return false;
        }
        String numberPart = filename.substring(0,periodPos);
        String extensionPart = filename.substring(periodPos);
        boolean result = false;
        int name;
        try
        {
            name = Integer.parseInt(numberPart);
        }
        catch (NumberFormatException ex)
        {
            result = false;
            return result;
        }

        if(name <= 0 || name > FilterProfileNew.POKEMON_COUNT){
            return false;
        }
        if(!extensionPart.equalsIgnoreCase(".png")){
            return false;
        }


        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Reads only the bounds and MIME type, so no pixel memory is allocated for the check.
        bmOptions.inJustDecodeBounds = true;

        try {
            FileInputStream fis = activity.openFileInput(filename);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, bmOptions);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        int outWidth = bmOptions.outWidth;
        int outHeight = bmOptions.outHeight;
        String outMimeType = bmOptions.outMimeType;

        if(outWidth != outHeight){
            isValidImage = false;
        }else{
            if(!(outWidth == 32 || outWidth == 40 || outWidth == 48)){
                isValidImage = false;
            }else{
                if(!outMimeType.equalsIgnoreCase("image/png")){
                    isValidImage = false;
                }
            }
        }
        return isValidImage;
    }

}

/*
 * Runs the custom images, spawn and sign-up screens end to end under Robolectric by clicking their
 * views and answering the pickers and choosers they start. It then reads the resulting dialog,
 * toast, database rows and files. The helpers share one pattern: a click starts an activity for
 * result, the test prepares the file or folder, feeds it back with receiveResult, and waits on the
 * main looper for the result dialog. Files to choose are written to the activity's cache folder
 * first. Exported files are deleted after reading so each export finds only its own.
 */
package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBSpawn;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesJobTest {

    /**
     * One hour in milliseconds, used to age the spawns inserted below.
     */
    static final long HOUR = 3600_000L;
    Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Grants storage access up front for the file choosing, image writing and export below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- job 12: custom images

    @Test
    public void customImagesFromZipAndFromUrl() throws Exception {
        CustomImagesActivity activity = Robolectric.buildActivity(CustomImagesActivity.class).setup().get();
        Map<String, byte[]> zip = new TreeMap<>();
        // The TreeMap keeps zip entries sorted by name. Every entry is a 40-pixel PNG of a
        // distinct grey, for n from 1 to 151.
        for (int i = 1; i <= 151; i++) {
            zip.put(i + ".png", png(40, i));
        }
        // Exporting the built-in images first puts the default 32-pixel sprites in place, and the
        // unzip below must replace them.
        assertTrue(PokemonScanUtils.exportPokemonImages(activity));
        assertEquals(32, SpriteCache.getInstance(app).getSprite(7).getWidth());
        // Counts open files before the unzip, so the check below sees only what the unzip leaves
        // open.
        int files = TestSupport.openFiles();
        unzip(activity, zip);
        assertEquals("151/151 " + activity.getString(R.string.result_good_custom_images), message());
        // the images checked and the sprites reloaded are closed again
        assertTrue(TestSupport.openFiles() - files < 30);
        // Both the stored file for 151 and the sprite for 7 now have the zip's 40-pixel width.
        assertEquals(40, stored(151).getWidth());
        assertEquals(40, SpriteCache.getInstance(app).getSprite(7).getWidth());

        // With the 48 option chosen, applying the URL must leave every one of the 151 sprites 48
        // pixels wide.
        activity.findViewById(R.id.radio48).performClick();
        ((TextView) activity.findViewById(R.id.editURL)).setText(TestSupport.server().imagesUrl(40));
        activity.findViewById(R.id.buttonSetUrl).performClick();
        waitForDialog(activity.getString(R.string.result_apply_url_success));
        for (int i = 1; i <= 151; i++) {
            assertEquals(48, SpriteCache.getInstance(app).getSprite(i).getWidth());
        }

        ((TextView) activity.findViewById(R.id.editURL)).setText(TestSupport.server().baseUrl() + "nothing");
        // A path the server does not serve must end in the failure dialog instead of the success
        // one.
        activity.findViewById(R.id.buttonSetUrl).performClick();
        waitForDialog(activity.getString(R.string.result_apply_url_failed));
    }

    @Test
    public void unzipRejectsWrongNamesAndSizes() throws Exception {
        CustomImagesActivity activity = Robolectric.buildActivity(CustomImagesActivity.class).setup().get();
        Map<String, byte[]> zip = new TreeMap<>();
        // Only 1.png and 2.png pass, so sizes 40 and 48 are both accepted. 0 and 152 fall outside
        // 1 to 151, pika is not a number, 3.txt is not a PNG, 4.png is 50 pixels, and 5.png does
        // not decode. That gives 2 good and 6 bad in the message.
        zip.put("1.png", png(40, 1));
        zip.put("2.png", png(48, 2));
        zip.put("0.png", png(40, 3));
        zip.put("152.png", png(40, 4));
        zip.put("pika.png", png(40, 5));
        zip.put("3.txt", png(40, 6));
        zip.put("4.png", png(50, 7));
        zip.put("5.png", "not an image".getBytes(StandardCharsets.UTF_8));
        unzip(activity, zip);
        String error = activity.getString(R.string.result_error_custom_images);
        assertEquals("2/151 " + activity.getString(R.string.result_good_custom_images) + "\n6 "
                + activity.getString(R.string.result_bad_custom_images) + "\n" + error, message());
        // Only accepted entries may remain in the files folder; rejected ones must not be left
        // there.
        List<String> kept = List.of(activity.getFilesDir().list());
        assertTrue(kept.containsAll(List.of("1.png", "2.png")));
        for (String bad : new String[]{"0.png", "152.png", "pika.png", "3.txt", "4.png", "5.png"}) {
            assertFalse(bad, kept.contains(bad));
        }

        // A plain text file under a zip name yields only the error line, with no good or bad
        // counts.
        File notZip = new File(activity.getCacheDir(), "images.zip");
        Files.write(notZip.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        choose(activity, R.id.buttonChooseFile, notZip, 1568);
        assertEquals(error, message());
    }

    // ---- job 13: spawns

    @Test
    public void spawnsCountExportImportDelete() throws Exception {
        long now = System.currentTimeMillis();
        ScanDatabase db = new ScanDatabase(app);
        // The last constructor value is one hour back for a, two for b and 72 for c. The default
        // export returns a and b, and export all returns all three.
        db.insertSpawn(new DBSpawn("a", 48.1, 11.1, now - 600_000, now - HOUR), true);
        db.insertSpawn(new DBSpawn("b", 48.2, 11.2, now - 700_000, now - 2 * HOUR), true);
        db.insertSpawn(new DBSpawn("c", 48.3, 11.3, now - 800_000, now - 72 * HOUR), true);
        TestSupport.resetSingletons();
        SpawnActivity activity = Robolectric.buildActivity(SpawnActivity.class).setup().get();
        assertEquals("3/2500", count(activity));

        assertEquals(List.of("a", "b"), export(activity, R.id.buttonExport));
        assertEquals(List.of("a", "b", "c"), export(activity, R.id.buttonSpawnsExportAll));

        // The delete range runs from four to two days back. Only c's last value, 72 hours back,
        // falls in it, so one spawn goes and the count drops to 2.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -4);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DATE, -2);
        pick(activity, R.id.buttonDeleteFrom, from);
        pick(activity, R.id.buttonDeleteTo, to);
        assertEquals(java.text.DateFormat.getDateInstance().format(from.getTime()),
                ((TextView) activity.findViewById(R.id.textDeleteFromDays)).getText().toString());
        activity.findViewById(R.id.buttonDelete).performClick();
        assertEquals("Deleted 1 spawns", message());
        assertEquals("2/2500", count(activity));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update.spawn.pokescanner.DELETESPAWN".equals(i.getAction())));

        // Four rows are imported. x is valid. a is already stored and counts as a duplicate even
        // though its coordinates are zero. y has latitude 0 and the last row has no id, so both
        // count as bad format.
        String json = "[{\"spawnpoint_id\":\"x\",\"lat\":48.4,\"lng\":11.4,\"time\":5000,\"time_added\":1},"
                + "{\"spawnpoint_id\":\"a\",\"lat\":0,\"lng\":0,\"time\":0},"
                + "{\"spawnpoint_id\":\"y\",\"lat\":0,\"lng\":11.5,\"time\":5000},"
                + "{\"lat\":48.6,\"lng\":11.6,\"time\":5000}]";
        importFile(activity, json);
        assertEquals("1 spawns imported\n1 duplicates skipped\n2 rows with a bad format skipped", message());
        assertEquals("3/2500", count(activity));
        // x was sent with time_added 1 but is stored with a time no earlier than now, so the
        // import sets that field itself.
        assertTrue(new ScanDatabase(app).loadSpawns().stream().anyMatch(s -> s.getSpawnpoint_id().equals("x") && s.getTime_added() >= now));

        activity.findViewById(R.id.buttonSpawnsDeleteAll).performClick();
        assertEquals("Deleted 3 spawns", message());
        assertEquals("0/2500", count(activity));

        // An export range starting tomorrow is refused with date_range_error, and no folder
        // chooser is started.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 1);
        pick(activity, R.id.buttonExportFrom, later);
        activity.findViewById(R.id.buttonExport).performClick();
        assertEquals(activity.getString(R.string.date_range_error), message());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void spawnImportStopsAtLimitAndFailsOnBadFile() throws Exception {
        // 2499 rows go straight in through SQL inside one transaction, one short of the 2500
        // limit.
        SQLiteDatabase sql = new ScanDatabase(app).getWritableDatabase();
        sql.beginTransaction();
        for (int i = 0; i < 2499; i++) {
            sql.execSQL("INSERT INTO spawns VALUES ('s" + i + "', 48.0, 11.0, 5000, 1)");
        }
        sql.setTransactionSuccessful();
        sql.endTransaction();
        sql.close();
        SpawnActivity activity = Robolectric.buildActivity(SpawnActivity.class).setup().get();
        assertEquals("2499/2500", count(activity));

        // s1 is a duplicate, n1 fills the last slot, and n2 hits the limit. That ends the import
        // with the limit message, keeps the count at 2500 and sets the spawns preference to
        // "disabled".
        importFile(activity, "[{\"spawnpoint_id\":\"s1\",\"lat\":1,\"lng\":1,\"time\":1},"
                + "{\"spawnpoint_id\":\"n1\",\"lat\":1,\"lng\":1,\"time\":1},"
                + "{\"spawnpoint_id\":\"n2\",\"lat\":1,\"lng\":1,\"time\":1}]");
        assertEquals("1 spawns imported\n1 duplicates skipped\n"
                + activity.getString(R.string.result_spawns_import_limit_reached), message());
        assertEquals("2500/2500", count(activity));
        assertEquals("disabled", PreferenceManager.getDefaultSharedPreferences(app).getString("spawns", ""));

        // Truncated JSON and an empty file both give the import fail message and leave the count
        // unchanged.
        importFile(activity, "{\"spawnpoint_id\":\"n3\"");
        assertEquals(activity.getString(R.string.result_spawns_import_fail), message());
        assertEquals("2500/2500", count(activity));
        importFile(activity, "");
        assertEquals(activity.getString(R.string.result_spawns_import_fail), message());
    }

    // ---- job 15: sign-up helper

    @Test
    public void signUpKeepsAccountsAndSendsThem() throws Exception {
        TestSupport.server().accounts.clear();
        // The service is asked for three accounts. The loop completes two, and the third is sent
        // to a page the steps do not know.
        Intent start = new Intent(app, AccountCreationService.class).putExtra("count", 3);
        AccountCreationService service = Robolectric.buildService(AccountCreationService.class, start).create().startCommand(0, 1).get();
        List<String> made = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            // Idling the main looper for one second lets the service's posted work run and load
            // the sign-up page in its WebView.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String page = shadowOf(service.webView).getLastLoadedUrl();
            assertEquals(AccountCreationService.signUpUrl, page);
            // Two form pages are walked in turn. Each submit checks the client's script against
            // the page and returns where the page's form posts.
            page = submit(service.webView, page);
            page = submit(service.webView, page);
            String script = shadowOf(service.webView).getLastLoadedUrl();
            // Pulls the username and password that the last loaded script writes into the page's
            // fields.
            Matcher m = Pattern.compile("'id_username'\\)\\.value = '([^']*)';.*'id_password'\\)\\.value = '([^']*)'").matcher(script);
            assertTrue(script, m.find());
            made.add("{\"n\":\"" + m.group(1) + "\",\"p\":\"" + m.group(2) + "\"}");
            finish(service.webView, page);
        }
        // the third account meets a page the steps don't know: the two made are sent, the service stops
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        finish(service.webView, TestSupport.server().baseUrl() + "signup/error/");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf(), 5000);
        // The server must receive both accounts in a single upload, as one JSON array in the order
        // they were made.
        assertEquals(List.of("[" + String.join(",", made) + "]"), TestSupport.server().accounts);
    }

    // ---- helpers

    static byte[] png(int size, int n) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Opaque black with n added to each of red, green and blue, so n = 2 gives 0xff020202 and
        // every n up to 151 gives a distinct grey.
        b.eraseColor(0xff000000 | n * 0x10101);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    void unzip(CustomImagesActivity activity, Map<String, byte[]> entries) throws Exception {
        File file = new File(activity.getCacheDir(), "images.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        // 1568 is the request code the images screen uses for its file chooser.
        choose(activity, R.id.buttonChooseFile, file, 1568);
    }

    /** Clicks the button, answers the file chooser it started as the picker would, waits for the result dialog. */
    static void choose(Activity activity, int button, File file, int requestCode) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The started intent is a chooser wrapping an ACTION_GET_CONTENT intent, so the action is
        // read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits until the latest dialog is no longer a ProgressDialog, meaning the work has ended
        // and its result dialog has replaced it.
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog was shown or the latest one is already dismissed, so an old
        // result is never read as a new one.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static void waitForDialog(String text) {
        TestSupport.waitFor(() -> {
            // Idling the main looper inside the poll lets work posted to the UI run before each
            // check.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return text.equals(message());
        }, 10000);
        // The neutral button dismisses the dialog, so a later message() call does not find this
        // one still showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    Bitmap stored(int n) throws Exception {
        try (InputStream in = app.openFileInput(n + ".png")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static String count(SpawnActivity activity) {
        return ((TextView) activity.findViewById(R.id.textSpawnsNumberEdit)).getText().toString();
    }

    /** Clicks an export button, picks the folder in the chooser, returns the exported ids. */
    List<String> export(SpawnActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The export opens DirectoryChooserActivity. The test builds that activity from the same
        // intent, presses its OK button and hands its result back to the spawn screen.
        assertEquals(DirectoryChooserActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, started.intent).setup().get();
        clickText(chooser, chooser.getString(android.R.string.ok));
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        File dir = new File(shadowOf(chooser).getResultIntent().getStringExtra("selected_dir"));
        // Exactly one spawns-*.json file must appear. It is deleted after reading so the next
        // export call finds only its own.
        File[] files = dir.listFiles((d, name) -> name.startsWith("spawns-") && name.endsWith(".json"));
        assertEquals(1, files.length);
        assertEquals(files[0].getName() + " exported", ShadowToast.getTextOfLatestToast());
        DBSpawn[] spawns = new Gson().fromJson(Files.readString(files[0].toPath()), DBSpawn[].class);
        assertTrue(files[0].delete());
        List<String> ids = new ArrayList<>();
        for (DBSpawn s : spawns) {
            ids.add(s.getSpawnpoint_id());
        }
        // Ids are sorted so the comparison does not depend on the order in which the export writes
        // them.
        ids.sort(null);
        return ids;
    }

    static void clickText(Activity activity, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view showing the text; if none does, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** Opens the date picker with the button, sets the day, then the time picker that follows. */
    static void pick(SpawnActivity activity, int button, Calendar when) {
        activity.findViewById(button).performClick();
        // Each click only shows a dialog fragment; idling the main looper commits it so
        // findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Timepickerdialog")).getDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    void importFile(SpawnActivity activity, String json) throws Exception {
        File file = new File(activity.getCacheDir(), "import.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // 1571 is the request code the spawn screen uses for its import chooser.
        choose(activity, R.id.buttonSpawnsImport, file, 1571);
    }

    /**
     * The page is loaded: check that the script the client then runs names fields of that page,
     * and return where the page's form posts to.
     */
    static String submit(WebView view, String page) throws Exception {
        // Robolectric's WebView loads nothing, so finish calls the client's onPageFinished
        // directly. The client answers by loading its script, which is read back next.
        finish(view, page);
        String script = shadowOf(view).getLastLoadedUrl();
        String html;
        // The page is fetched straight from the server to get the HTML that the script acts on.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher names = Pattern.compile("getElement(?:ById|sByName)\\('([^']*)'\\)").matcher(script);
        while (names.find()) {
            // Every id or name passed to getElementById or getElementsByName must appear quoted in
            // the page.
            assertTrue(names.group(1), html.contains("\"" + names.group(1) + "\""));
        }
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(action.find());
        // The form's action is resolved against the page's own URL, so a relative action still
        // gives a full address.
        return URI.create(page).resolve(action.group(1)).toString();
    }

    static void finish(WebView view, String page) {
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
    }
}

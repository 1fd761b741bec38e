package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    StandInServer server;
    Application app;
    SharedPreferences prefs;
    /**
     * The default uncaught-exception handler from before the test; start-up can replace it, as the
     * crash-log check shows, so tearDown restores it.
     */
    Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        TestSupport.waitForTasks(10000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * The cast also covers ProgressDialog, a subclass of AlertDialog; String.valueOf turns a
     * missing message into the text null.
     */
    static String message(Dialog d) {
        return String.valueOf(shadowOf((AlertDialog) d).getMessage());
    }

    static Dialog shown(String text) {
        // getShownDialogs also keeps dismissed dialogs, so isShowing filters them out; the first
        // match is returned, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && message(d).contains(text)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void startWarnsOfNewVersionAndInstallsUpdate() throws Exception {
        server.setSettings("9.9", "Maintenance tonight", 2);
        server.setRelease("v9.9", "Faster scans");
        try {
            prefs.edit().putBoolean("needs_to_sync_second", false).commit();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> shown("1.0 vs 9.9") != null && shown("Maintenance tonight") != null
                    && shown("Faster scans") != null, 10000);
            assertEquals(2, prefs.getInt("daily_captcha_needed", 0));
            assertFalse(main.findViewById(R.id.main_button).isEnabled());
            // Start-up leaves one non-empty PNG for each number from 1 to 151 in the files
            // directory.
            for (int i = 1; i <= 151; i++) {
                assertTrue(i + ".png", new File(app.getFilesDir(), i + ".png").length() > 0);
            }

            AlertDialog update = (AlertDialog) shown("Faster scans");
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            DownloadManager dm = (DownloadManager) app.getSystemService(DownloadManager.class);
            assertEquals(1, shadowOf(dm).getRequestCount());
            DownloadManager.Request request = shadowOf(dm).getRequest(0);
            // The download URL is the releases address plus download/scango-, then the release tag
            // v9.9 and .apk.
            assertEquals(server.url("releases") + "download/scango-v9.9.apk", shadowOf(request).getUri().toString());

            // a failed download installs nothing and leaves the launcher open
            shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
            // Id 0 pairs with the first request queued on the shadow DownloadManager, whose status
            // was just set to failed.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
            assertFalse(main.isFinishing());

            // the next start offers the update again, and this download succeeds
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first update dialog closed when its button was clicked, so this finds the dialog
            // from the second start.
            TestSupport.waitFor(() -> shown("Faster scans") != null, 10000);
            ((AlertDialog) shown("Faster scans")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(shadowOf(dm).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
            TestSupport.waitFor(again::isFinishing, 2000);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(new File(app.getExternalFilesDir(null), "update.apk").getPath(), install.getData().getPath());
            // The platform refuses a file:// URI to the installer from an app that targets 24 or above
            assertEquals("file", install.getData().getScheme());
            assertEquals(23, app.getApplicationInfo().targetSdkVersion);
        } finally {
            // The server is shared by the whole run, so its settings and release go back to
            // version 1.0 with no message for later tests.
            server.setSettings("1.0", "", 0);
            server.setRelease("v1.0", "");
        }
    }

    /** Without the remote settings the check still ends: the wait dialog goes, the button stays off. */
    @Test
    public void startWithoutSettingsDropsTheWaitDialog() throws Exception {
        String url = System.getProperty("scango.settings.url");
        // Port 0 takes a free port, and closing the socket leaves nothing listening there, so the
        // settings request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("scango.settings.url", "http://127.0.0.1:" + closed.getLocalPort() + "/settings.json");
        }
        try {
            prefs.edit().putBoolean("needs_to_sync_second", false).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitForTasks(10000);
            // The wait dialog is the ProgressDialog, and none may still be showing once the
            // start-up tasks are done.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d instanceof ProgressDialog && d.isShowing());
            }
            assertFalse(main.findViewById(R.id.main_button).isEnabled());
        } finally {
            System.setProperty("scango.settings.url", url);
        }
    }

    @Test
    public void startMovesOldProfilesLogsCrashesAndOpensTabs() throws Exception {
        // Flags are stored by index from 0, so the false at index 15 shows up below as number 16
        // disabled.
        boolean[] enabled = new boolean[151];
        Arrays.fill(enabled, true);
        enabled[15] = false;
        prefs.edit().putBoolean("needs_to_sync_second", false)
                .putString("profile_list", "{\"profile_list\":{\"Rare\":{\"name\":\"Rare\",\"enabled\":"
                        + Arrays.toString(enabled) + "}},\"activeProfile\":\"Rare\"}").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Dropping the singletons makes getInstance read the moved profiles back instead of
        // reusing the instance MainActivity built.
        TestSupport.resetSingletons();
        ProfileListSingletonNew profiles = ProfileListSingletonNew.getInstance(app);
        assertEquals("Rare", profiles.getActiveProfile());
        FilterProfileNew rare = profiles.getProfile("Rare");
        assertFalse(rare.isEnabled(16));
        assertFalse(rare.isNotiEnabled(16));
        // The disabled entry also has notifications off, enabled ones keep them on, and number 16
        // still uses the default sound.
        assertTrue(rare.isEnabled(17) && rare.isNotiEnabled(17) && rare.isUsingDefaultSound(16));

        // An uncaught exception on a new thread goes to the default handler, which runs on that
        // thread before it ends, so the log is written once join returns.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom at start");
        });
        t.start();
        t.join();
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash_log.txt").toPath()));
        assertTrue(log, log.contains("IllegalStateException: boom at start"));

        Button button = main.findViewById(R.id.main_button);
        TestSupport.waitFor(button::isEnabled, 10000);
        button.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, prefs.getInt("service_type", 0));
        assertEquals(874, prefs.getInt("crowd_or_scan", 0));
    }

    @Test
    public void dailyUploadIsScheduledSentAndDeleted() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(AlarmManager.class);
        // 3723 seconds is 1:02:03 into the day, and the alarm is checked against that second of
        // the UTC day.
        prefs.edit().putBoolean("needs_to_sync_second", false).putInt("sync_second", 3723).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(3723L, alarm.getTriggerAtMs() / 1000 % 86400);
        // The trigger is the next such time: later than now and no more than a day away.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 86400000L);

        ScanDatabase db = new ScanDatabase(app);
        DBRequest ok = new DBRequest(3, 1000L);
        ok.setSuccessful(true);
        DBRequest failed = new DBRequest(5, 2000L);
        failed.setCode("err");
        db.insertRequest(ok);
        db.insertRequest(failed);
        int uploads = server.uploads.size();
        alarm.operation.send();
        // Waits both for a new upload and for the sent rows to be deleted from the table.
        TestSupport.waitFor(() -> server.uploads.size() > uploads && db.loadRequests().isEmpty(), 10000);
        String body = server.uploads.get(uploads);
        assertTrue(body, body.contains("{\"serverId\":3,\"time\":1000,\"successful\":true}"));
        // The failed row carries successful false and its code; the successful row has no code
        // field at all.
        assertTrue(body, body.contains("{\"serverId\":5,\"time\":2000,\"successful\":false,\"code\":\"err\"}"));

        // MainActivity fetches the sync second (the stand-in gives now + 1 h) and sets the alarm to it
        prefs.edit().putBoolean("needs_to_sync_second", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> !prefs.getBoolean("needs_to_sync_second", true), 10000);
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        // floorMod keeps the difference right across midnight: if now + 1 h falls 10 s into a day
        // and the stored second is 86390, the difference is 20. That is under the 60 s allowed for
        // the time between the fetch and this check.
        assertTrue(Math.floorMod(inAnHour - prefs.getInt("sync_second", -1), 86400) < 60);
        TestSupport.waitFor(() -> Math.abs(shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs() - inAnHour * 1000) < 60000, 5000);
    }
}

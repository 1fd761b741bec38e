/*
 * Opens TabsActivity on its settings page at pager index 2 and checks four things: each control
 * writes its preference, stored preferences are shown when the page opens, enabling spawns
 * respects the row limit, and restoring resets the default sprite images. open() sets up the
 * activity, moves the pager and keeps that fragment's view in page. click, text and checked all
 * read page, so open must run first in every test. Dialogs, launch intents, tones and tone titles
 * come from ProfilesJobTest's helpers.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.map.BaseMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    TabsActivity tabs;
    View page;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.resetSingletons();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void open() {
        open(ProfilesJobTest.launcher());
    }

    void open(Intent launched) {
        tabs = Robolectric.buildActivity(TabsActivity.class, launched).setup().get();
        // The adapter caches its fragments, so the page view is read back from the cache after the
        // pager moves to index 2.
        tabs.pager.setCurrentItem(2);
        page = tabs.pagerAdapter.getCachedFragment(2).getView();
    }

    void click(int id) {
        page.findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsTab() {
        long now = System.currentTimeMillis();
        // A live sighting with id 11 gives the map fragment a marker whose icon is compared before
        // and after the time-left change.
        ScanCache.getInstance(RuntimeEnvironment.getApplication()).putPokemon(
                new PokemonSighting(11L, 25, "Pikachu", new GeoPoint(1, 2), now + 600000, now, 1, 1, 1, 1));
        open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.adViewSettings).getVisibility());

        // The first click turns alerts on, shows the options and opens a dialog; the second click
        // turns them off and hides the options.
        click(R.id.checkBoxAlert);
        assertEquals("enabled", prefs.getString("alerts", ""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutNotificationOptions).getVisibility());
        assertEquals("Alerts enabled", shadowOf(ProfilesJobTest.dialog()).getTitle().toString());
        click(R.id.checkBoxAlert);
        assertEquals("disabled", prefs.getString("alerts", ""));
        assertEquals(View.GONE, page.findViewById(R.id.layoutNotificationOptions).getVisibility());
        click(R.id.checkBoxAlertSound);
        assertEquals("enabled", prefs.getString("alerts_sound", ""));
        assertTrue(page.findViewById(R.id.buttonChooseSound).isEnabled());
        click(R.id.checkBoxAlertVibration);
        assertEquals("enabled", prefs.getString("alerts_vibration", ""));
        // The 300 m radio stores radius id 4; once metres are chosen, its label reads 300m.
        click(R.id.radio300m);
        assertEquals(4, prefs.getInt("idRadiusAlert", -1));
        click(R.id.radioMeters);
        assertEquals("meters", prefs.getString("unit", ""));
        assertEquals("300m", text(R.id.radio300m));

        BaseMapFragment map = (BaseMapFragment) tabs.pagerAdapter.getCachedFragment(0);
        BitmapDescriptor icon = map.pokemonMarkers.get(11L).icon;
        // The invisible option stores time_left 3 and redraws marker 11 with a different icon
        // object.
        click(R.id.radioInvisible);
        assertEquals(3, prefs.getInt("time_left", -1));
        assertNotSame(icon, map.pokemonMarkers.get(11L).icon);

        SeekBar delay = page.findViewById(R.id.seekDelay);
        // setProgress alone stores nothing; the value is saved when onStopTrackingTouch runs, so
        // the test calls it by hand, and progress 5 shows 7m.
        delay.setProgress(5);
        shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
        assertEquals("7m", text(R.id.textLabelSeekDelay));
        assertEquals(5, prefs.getInt("time_between_scan_id", -1));

        // The sound button starts a picker for result with request code 5543; the picked tone URI
        // is then saved and its title shown.
        click(R.id.buttonChooseSound);
        ShadowActivity.IntentForResult picker = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(5543, picker.requestCode);
        Uri tone = ProfilesJobTest.tone(7);
        shadowOf(tabs).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getString("default_sound_uri", ""));
        assertEquals(ProfilesJobTest.title(tone), text(R.id.textNotificationsSoundUsedEdit));
        // The literal "Pokemon Names" is stored in place of a tone URI.
        click(R.id.buttonUsePokemonNames);
        assertEquals("Pokemon Names", prefs.getString("default_sound_uri", ""));
        assertEquals("Pokemon Names", text(R.id.textNotificationsSoundUsedEdit));

        click(R.id.buttonAbout);
        // The about page is built from the intent the click started.
        Activity about = Robolectric.buildActivity(AboutPageActivity.class, ProfilesJobTest.nextActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // The captcha page opens in donation mode, loads captchaUrl in its web view and shows the
        // donation title.
        click(R.id.buttonSolveCaptcha);
        Intent captcha = ProfilesJobTest.nextActivity();
        assertEquals(CaptchaActivity.MODE_DONATION, captcha.getIntExtra("mode", 0));
        CaptchaActivity captchaPage = Robolectric.buildActivity(CaptchaActivity.class, captcha).setup().get();
        assertEquals(CaptchaActivity.captchaUrl, shadowOf(captchaPage.webView).getLastLoadedUrl());
        assertEquals("Captcha donation", captchaPage.getTitle().toString());
    }

    @Test
    public void storedSettingsShownAndUnderground() {
        Uri tone = ProfilesJobTest.tone(7);
        Intent launched = ProfilesJobTest.launcher();
        // underground true hides the ads on this page and on the filters page; the other values
        // are read back into the controls below.
        prefs.edit().putBoolean("underground", true).putString("alerts", "enabled").putString("alerts_sound", "disabled")
                .putString("alerts_vibration", "enabled").putInt("time_left", 2).putInt("idRadiusAlert", 0)
                .putInt("time_between_scan_id", 9).putString("spawns", "enabled")
                .putString("default_sound_uri", tone.toString()).commit();
        open(launched);
        assertEquals(View.GONE, page.findViewById(R.id.adViewSettings).getVisibility());
        assertEquals(View.GONE, tabs.pagerAdapter.getCachedFragment(1).getView().findViewById(R.id.adViewFilters).getVisibility());
        assertTrue(checked(R.id.checkBoxAlert));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutNotificationOptions).getVisibility());
        assertFalse(checked(R.id.checkBoxAlertSound));
        assertFalse(page.findViewById(R.id.buttonChooseSound).isEnabled());
        assertTrue(checked(R.id.checkBoxAlertVibration));
        assertTrue(checked(R.id.radioTransparent));
        // No unit is stored and feet is checked, and radius id 0 selects the radio labelled 50ft.
        assertTrue(checked(R.id.radioFeet));
        assertTrue(checked(R.id.radio15m));
        assertEquals("50ft", text(R.id.radio15m));
        // Delay id 9 sets the bar to 9 and shows 20m.
        assertEquals(9, ((SeekBar) page.findViewById(R.id.seekDelay)).getProgress());
        assertEquals("20m", text(R.id.textLabelSeekDelay));
        assertTrue(checked(R.id.checkBoxSpawns));
        assertEquals(ProfilesJobTest.title(tone), text(R.id.textNotificationsSoundUsedEdit));
    }

    @Test
    public void spawnsLimit() {
        open();
        // A separate handle on the same database lets rows be inserted directly, bypassing the
        // cache.
        SQLiteDatabase db = new ScanDatabase(tabs).getWritableDatabase();
        db.beginTransaction();
        // 2500 rows in one transaction; at this count enabling spawns still succeeds.
        for (int i = 0; i < 2500; i++) {
            db.execSQL("INSERT INTO spawns VALUES ('s" + i + "', 1, 2, 0, 0)");
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        click(R.id.checkBoxSpawns);
        assertEquals("enabled", prefs.getString("spawns", ""));
        prefs.edit().putString("spawns", "disabled").commit();
        // Moving away and back makes the page show the preference just written.
        tabs.pager.setCurrentItem(0);
        tabs.pager.setCurrentItem(2);
        assertFalse(checked(R.id.checkBoxSpawns));
        // The 2501st row passes the limit: the click opens the limit dialog, leaves the box
        // unchecked and the preference disabled.
        db.execSQL("INSERT INTO spawns VALUES ('one more', 1, 2, 0, 0)");
        click(R.id.checkBoxSpawns);
        assertEquals("Spawn limit reached", shadowOf(ProfilesJobTest.dialog()).getTitle().toString());
        assertFalse(checked(R.id.checkBoxSpawns));
        assertEquals("disabled", prefs.getString("spawns", ""));
    }

    @Test
    public void restoreDefaultImages() throws Exception {
        open();
        File sprite = new File(tabs.getFilesDir(), "1.png");
        // Keeps the current bytes of 1.png, then overwrites the file with a 3x3 image.
        byte[] original = Files.readAllBytes(sprite.toPath());
        try (FileOutputStream out = new FileOutputStream(sprite)) {
            Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.buttonResetDefault);
        // Confirms the dialog; the restore finishes later, so the test waits for the done message
        // before comparing bytes.
        ProfilesJobTest.press(ProfilesJobTest.dialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "The default images were restored".equals(
                String.valueOf(shadowOf(ProfilesJobTest.dialog()).getMessage())), 10000);
        assertArrayEquals(original, Files.readAllBytes(sprite.toPath()));
    }

    boolean checked(int id) {
        return ((CompoundButton) page.findViewById(id)).isChecked();
    }
}

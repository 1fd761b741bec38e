/*
 * Robolectric tests for filter profiles: the list on the tabs activity's second page, the editor
 * that builds a profile, the per-pokemon settings screen, name checks, and moving profiles stored
 * in the old format. Helpers reach each screen as a user would, building the next activity from
 * the intent the previous click left in the shadow application. Name prompts are answered by
 * typing into the latest alert dialog. Results are checked against the JSON under profile_list in
 * default preferences, parsed by stored(), so assertions see what was persisted.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvirel.pompomon.scango.items.FilterProfileNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesJobTest {

    /**
     * Controller of the tabs activity and the view of its profiles page, both set by open before
     * any other helper runs.
     */
    ActivityController<TabsActivity> tabs;
    View page;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.resetSingletons();
    }

    /** The launcher and its button: the intent that opens the tabs. */
    static Intent launcher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click leaves the tabs intent queued on the shadow application, and nextActivity pops
        // it.
        main.startButton.performClick();
        return nextActivity();
    }

    static ActivityController<TabsActivity> launch() {
        return Robolectric.buildActivity(TabsActivity.class, launcher()).setup();
    }

    void open() {
        tabs = launch();
        // The pager moves to page 1 before that page's fragment view is fetched from the adapter
        // cache.
        tabs.get().pager.setCurrentItem(1);
        page = tabs.get().pagerAdapter.getCachedFragment(1).getView();
    }

    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The looper is idled after the click so the dialog's handler, and any dialog it opens in
        // turn, have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(String name) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    View row(String name) {
        ListView list = page.findViewById(R.id.list_view_profiles);
        // populateItems lays out the rows so findItemContainingText can search them; the result is
        // null when no row shows the name.
        shadowOf(list).populateItems();
        return shadowOf(list).findItemContainingText(name);
    }

    static View row(Activity editor, int id) {
        ListView list = editor.findViewById(R.id.list_view_filters);
        // Idled first so the list has its children. The row for a pokemon id is child id - 1,
        // since the editor lists pokemon from id 1 in order.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(id - 1);
    }

    /** New profile through the editor, with the given pokemon hidden on the map. */
    void newProfile(String name, int hiddenId) {
        page.findViewById(R.id.buttonNewProfile).performClick();
        Activity editor = Robolectric.buildActivity(NewOrEditFilterProfileActivity.class, nextActivity()).setup().get();
        // Clicking a row's map checkbox hides that pokemon on the map; the summary test later
        // reads this back as Bulbasaur for id 1.
        row(editor, hiddenId).findViewById(R.id.checkbox_filter_map).performClick();
        editor.findViewById(R.id.buttonSave).performClick();
        answer(name);
        assertTrue(editor.isFinishing());
        // Pausing and resuming the tabs makes the profiles page reload, so the new profile's row
        // can be found.
        tabs.pause().resume();
    }

    static ProfileListSingletonNew stored() {
        Context app = RuntimeEnvironment.getApplication();
        // Gson builds a separate ProfileListSingletonNew from the raw JSON, apart from the
        // instance the app holds.
        String json = PreferenceManager.getDefaultSharedPreferences(app).getString("profile_list", null);
        return new Gson().fromJson(json, ProfileListSingletonNew.class);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void filterProfilesTab() {
        open();
        newProfile("Rare", 1);
        newProfile("Common", 4);
        assertNotNull(row("Common"));

        // Making Rare active shows a confirmation dialog, stores Rare as active, updates the
        // active-name text and disables Rare's own make-active button.
        row("Rare").findViewById(R.id.buttonMakeActive).performClick();
        assertEquals("Rare is now the active profile", shadowOf(dialog()).getMessage().toString());
        assertEquals("Rare", stored().getActiveProfile());
        assertEquals("Rare", text(page, R.id.textActiveName));
        assertFalse(row("Rare").findViewById(R.id.buttonMakeActive).isEnabled());

        row("Rare").findViewById(R.id.buttonSummary).performClick();
        String summary = ((TextView) shadowOf(dialog()).getView()).getText().toString();
        assertTrue(summary, summary.startsWith("Hidden on the map: Bulbasaur\n"));

        // Renaming the active profile moves the active name with it and keeps its filters: id 1 is
        // still hidden under Epic.
        row("Rare").findViewById(R.id.buttonRename).performClick();
        answer("Epic");
        assertEquals("Epic", stored().getActiveProfile());
        assertEquals("Epic", text(page, R.id.textActiveName));
        assertFalse(stored().profileExists("Rare"));
        assertFalse(stored().getAllList().get("Epic").isEnabled(1));

        // Edit starts the editor with the profile name in the profile_name extra.
        row("Epic").findViewById(R.id.buttonEdit).performClick();
        Intent edit = nextActivity();
        assertEquals("Epic", edit.getStringExtra("profile_name"));

        // Deleting the active profile after confirming leaves one stored profile. The active
        // profile falls back to NO_FILTERS, whose remove button is disabled.
        row("Epic").findViewById(R.id.buttonDelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(row("Epic"));
        assertEquals(1, stored().getAllList().size());
        assertEquals("NO_FILTERS", stored().getActiveProfile());
        assertEquals("NO_FILTERS", text(page, R.id.textActiveName));
        assertFalse(page.findViewById(R.id.buttonActiveRemove).isEnabled());

        // The active header's remove button also resets to NO_FILTERS, and re-enables Common's
        // make-active button.
        row("Common").findViewById(R.id.buttonMakeActive).performClick();
        page.findViewById(R.id.buttonActiveRemove).performClick();
        assertEquals("NO_FILTERS", stored().getActiveProfile());
        assertTrue(row("Common").findViewById(R.id.buttonMakeActive).isEnabled());
    }

    @Test
    public void profileEditor() {
        open();
        page.findViewById(R.id.buttonNewProfile).performClick();
        int files = TestSupport.openFiles();
        Activity editor = Robolectric.buildActivity(NewOrEditFilterProfileActivity.class, nextActivity()).setup().get();
        // the 151 sprite files are closed once read, for a new profile and an edited one
        assertTrue(TestSupport.openFiles() - files < 30);
        // The all-notifications toggle clears every noti box. The all-map toggle is clicked twice,
        // so map state ends as it began. Row 1's map click hides id 1 and disables its noti box.
        // Row 2's noti click turns id 2 back on, so the saved profile has notifications on for 2
        // and off for 3.
        editor.findViewById(R.id.checkbox_enable_disable_all_noti).performClick();
        assertFalse(checked(row(editor, 3), R.id.checkbox_filter_noti));
        editor.findViewById(R.id.checkbox_enable_disable_all_map).performClick();
        assertFalse(checked(row(editor, 3), R.id.checkbox_filter_map));
        editor.findViewById(R.id.checkbox_enable_disable_all_map).performClick();
        row(editor, 1).findViewById(R.id.checkbox_filter_map).performClick();
        row(editor, 2).findViewById(R.id.checkbox_filter_noti).performClick();
        assertFalse(row(editor, 1).findViewById(R.id.checkbox_filter_noti).isEnabled());
        Uri tone = tone(8);
        Uri fallback = tone(7);
        // The fallback tone is stored as default_sound_uri; choosing the default sound displays
        // that tone's ringtone title.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("default_sound_uri", fallback.toString()).commit();
        row(editor, 2).findViewById(R.id.button_filter_settings).performClick();

        // Row 2's settings button opens the single-pokemon screen for Ivysaur. Its profile_current
        // is read directly by the sound assertions below.
        ActivityController<FilterSinglePokemonActivity> sc =
                Robolectric.buildActivity(FilterSinglePokemonActivity.class, nextActivity()).setup();
        FilterSinglePokemonActivity single = sc.get();
        FilterProfileNew editing = single.profile_current;
        assertTrue(text(single, R.id.textPokemonNotificationSetting).startsWith("Ivysaur"));
        // These two choices are saved for id 2 as 4 and 3; untouched id 3 keeps DEFAULT_SETTING.
        single.findViewById(R.id.radio300m).performClick();
        single.findViewById(R.id.radioInvisible).performClick();
        View useDefault = single.findViewById(R.id.checkBoxAlertSound);
        // The first click turns the default sound off so the name and none buttons take effect.
        // Clicking again returns to the default, shows the fallback title and disables the none
        // button. A third click turns it off before a tone is chosen.
        useDefault.performClick();
        single.findViewById(R.id.buttonUsePokemonNames).performClick();
        assertTrue(editing.isUsingPokemonNameSound(2));
        assertEquals("Pokemon name", text(single, R.id.textNotificationsSoundUsedEdit));
        single.findViewById(R.id.buttonUseNoneSound).performClick();
        assertTrue(editing.isUsingNoneSound(2));
        assertEquals("None", text(single, R.id.textNotificationsSoundUsedEdit));
        useDefault.performClick();
        assertTrue(editing.isUsingDefaultSound(2));
        assertEquals(title(fallback), text(single, R.id.textNotificationsSoundUsedEdit));
        assertFalse(single.findViewById(R.id.buttonUseNoneSound).isEnabled());
        useDefault.performClick();
        single.findViewById(R.id.buttonChooseSound).performClick();
        // The picker is started for a result. Returning a URI under EXTRA_RINGTONE_PICKED_URI
        // shows that tone's title, and the screen is destroyed before the editor saves.
        ShadowActivity.IntentForResult picker = shadowOf(single).getNextStartedActivityForResult();
        assertEquals(5549, picker.requestCode);
        shadowOf(single).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(title(tone), text(single, R.id.textNotificationsSoundUsedEdit));
        sc.pause().stop().destroy();

        editor.findViewById(R.id.buttonSave).performClick();
        answer("Mine");
        FilterProfileNew mine = stored().getAllList().get("Mine");
        assertFalse(mine.isEnabled(1));
        assertTrue(mine.isEnabled(3));
        assertTrue(mine.isNotiEnabled(2));
        assertFalse(mine.isNotiEnabled(3));
        assertEquals(4, mine.getRadiusAlert(2));
        assertEquals(3, mine.getTimerVisibility(2));
        assertEquals(tone.toString(), mine.getSoundUri(2));
        assertEquals(FilterProfileNew.DEFAULT_SETTING, mine.getRadiusAlert(3));

        tabs.pause().resume();
        // Editing Mine restores every choice. Its save finishes at once with no name prompt and
        // overwrites Mine instead of adding a profile.
        row("Mine").findViewById(R.id.buttonEdit).performClick();
        files = TestSupport.openFiles();
        Activity edit = Robolectric.buildActivity(NewOrEditFilterProfileActivity.class, nextActivity()).setup().get();
        assertTrue(TestSupport.openFiles() - files < 30);
        assertFalse(checked(row(edit, 1), R.id.checkbox_filter_map));
        row(edit, 2).findViewById(R.id.button_filter_settings).performClick();
        Activity again = Robolectric.buildActivity(FilterSinglePokemonActivity.class, nextActivity()).setup().get();
        assertTrue(checked(again, R.id.radio300m));
        assertTrue(checked(again, R.id.radioInvisible));
        assertFalse(checked(again, R.id.checkBoxAlertSound));
        assertEquals(title(tone), text(again, R.id.textNotificationsSoundUsedEdit));
        row(edit, 1).findViewById(R.id.checkbox_filter_map).performClick();
        edit.findViewById(R.id.buttonSave).performClick();
        assertTrue(edit.isFinishing());
        mine = stored().getAllList().get("Mine");
        assertTrue(mine.isEnabled(1));
        assertEquals(4, mine.getRadiusAlert(2));
        assertEquals(1, stored().getAllList().size());
    }

    @Test
    public void profileNamesChecked() {
        open();
        newProfile("Taken", 1);
        newProfile("Mine", 2);
        // Each bad name (empty, blank, the reserved NO_FILTERS, or one already taken) is rejected
        // twice: as a rename and as the name of a new profile. Each time the error message shows,
        // the editor stays open and stored profiles stay as they were.
        for (String bad : new String[] {"", "   ", "NO_FILTERS", "Taken"}) {
            row("Mine").findViewById(R.id.buttonRename).performClick();
            answer(bad);
            assertEquals("The name is empty, not valid or already in use", shadowOf(dialog()).getMessage().toString());
            assertTrue(stored().profileExists("Mine"));
            assertFalse(stored().getAllList().get("Taken").isEnabled(1));

            page.findViewById(R.id.buttonNewProfile).performClick();
            Activity editor = Robolectric.buildActivity(NewOrEditFilterProfileActivity.class, nextActivity()).setup().get();
            editor.findViewById(R.id.buttonSave).performClick();
            answer(bad);
            assertEquals("The name is empty, not valid or already in use", shadowOf(dialog()).getMessage().toString());
            assertFalse(editor.isFinishing());
        }
        assertEquals(2, stored().getAllList().size());
        assertFalse(stored().getAllList().get("Taken").isEnabled(1));
    }

    @Test
    public void oldProfilesMovedToNew() {
        // nothing stored yet: the move leaves an empty list with no filters active
        Context app = RuntimeEnvironment.getApplication();
        ProfileListSingletonOld.getInstance(app).moveToNewProfiles(app);
        assertTrue(ProfileListSingletonNew.getInstance(app).isDefaultActive());
        assertTrue(stored().getAllList().isEmpty());
        TestSupport.resetSingletons();

        // The old format holds one boolean per pokemon, indexed from 0, so clearing index 24 hides
        // id 25.
        boolean[] map = new boolean[151];
        Arrays.fill(map, true);
        map[24] = false;
        String old = "{\"profile_list\":{\"Old\":{\"name\":\"Old\",\"enabled\":" + new Gson().toJson(map)
                + "}},\"activeProfile\":\"Old\"}";
        // With old_profiles_updated false, opening the tabs must move this old-format JSON into
        // the new format.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("profile_list", old).putBoolean("old_profiles_updated", false).commit();
        open();
        assertEquals("Old", text(page, R.id.textActiveName));
        assertNotNull(row("Old"));
        FilterProfileNew moved = stored().getAllList().get("Old");
        // The moved profile keeps id 25 hidden with notifications off, leaves id 26 notifying, and
        // uses the default sound and radius.
        assertFalse(moved.isEnabled(25));
        assertFalse(moved.isNotiEnabled(25));
        assertTrue(moved.isNotiEnabled(26));
        assertTrue(moved.isUsingDefaultSound(25));
        assertEquals(FilterProfileNew.DEFAULT_SETTING, moved.getRadiusAlert(26));

        // After another reset, a freshly loaded singleton reads the moved data back and also holds
        // NO_FILTERS, with everything visible.
        TestSupport.resetSingletons();
        ProfileListSingletonNew loaded = ProfileListSingletonNew.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Old", loaded.getActiveProfile());
        assertFalse(loaded.getProfile("Old").isNotiEnabled(25));
        assertTrue(loaded.getProfile("NO_FILTERS").isEnabled(25));
    }

    /** A notification sound the device holds, so RingtoneManager can open it. */
    static Uri tone(int id) {
        Uri uri = Uri.parse("content://media/internal/audio/media/" + id);
        // Empty media info registered for this URI lets RingtoneManager open it under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo());
        return uri;
    }

    static String title(Uri tone) {
        Context app = RuntimeEnvironment.getApplication();
        // The title as RingtoneManager reports it, which is the text the screen is expected to
        // show for that tone.
        return RingtoneManager.getRingtone(app, tone).getTitle(app);
    }

    static boolean checked(View row, int id) {
        // The cast to CompoundButton covers both the checkboxes and the radio buttons these tests
        // query.
        return ((CompoundButton) row.findViewById(id)).isChecked();
    }

    static boolean checked(Activity activity, int id) {
        return checked(activity.getWindow().getDecorView(), id);
    }
}

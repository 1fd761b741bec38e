/*
 * Keeps one filter profile as parallel per-pokemon arrays of length POKEMON_COUNT, so every
 * accessor takes an id in 1..151, and any other id throws ArrayIndexOutOfBoundsException. The
 * arrays start null, so createEmptyProfile must run on a new instance before any accessor. clone
 * gives an independent copy to edit. getSummary walks every id and builds readable text from the
 * same flags and settings.
 */
package com.melvirel.pompomon.scango.items;

import android.content.Context;
import android.content.res.Resources;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.R;

/**
 * A named filter over pokemon 1..151: which are shown on the map, which are notified, and the
 * alert radius, timer display and sound each one uses. ProfileListSingletonNew stores it with
 * Gson, so every array is indexed by pokemon id minus 1.
 */
public final class FilterProfileNew {
    public static final int POKEMON_COUNT = 151;
    /**
     * Radius, timer and sound value that means "use the app-wide setting".
     */
    public static final int DEFAULT_SETTING = -7;
    /**
     * The values soundType takes besides DEFAULT_SETTING; setSoundUri is the only setter that
     * selects SOUND_URI.
     */
    static final int SOUND_POKEMON_NAME = 1;
    static final int SOUND_NONE = 2;
    static final int SOUND_URI = 3;

    private String name;
    /**
     * True when the pokemon is shown on the map; the bulk notification setters and getSummary
     * consult notiEnabled only where this is true.
     */
    private boolean[] enabled;
    private boolean[] notiEnabled;
    // Codes 0..5 as SettingsFragment.radiusMeters.
    private int[] radiusAlert;
    // 1 visible, 2 transparent, 3 invisible.
    private int[] timerVisibility;
    /**
     * Holds one of DEFAULT_SETTING, SOUND_POKEMON_NAME, SOUND_NONE or SOUND_URI.
     */
    private int[] soundType;
    // The ringtone chosen for SOUND_URI.
    private String[] soundUri;

    /**
     * Every pokemon shown and notified, every setting at its default.
     */
    public void createEmptyProfile() {
        // Replaces any arrays already present, so calling this on a loaded profile resets every
        // pokemon; name is left as it was, and soundUri entries stay null.
        enabled = new boolean[POKEMON_COUNT];
        notiEnabled = new boolean[POKEMON_COUNT];
        radiusAlert = new int[POKEMON_COUNT];
        timerVisibility = new int[POKEMON_COUNT];
        soundType = new int[POKEMON_COUNT];
        soundUri = new String[POKEMON_COUNT];
        for (int i = 0; i < POKEMON_COUNT; i++) {
            enabled[i] = true;
            notiEnabled[i] = true;
            radiusAlert[i] = DEFAULT_SETTING;
            timerVisibility[i] = DEFAULT_SETTING;
            soundType[i] = DEFAULT_SETTING;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A copy whose arrays are its own, so editing it leaves this profile unchanged.
     */
    public FilterProfileNew clone() {
        // Needs the arrays to exist; on a profile that was neither created empty nor loaded, the
        // first clone() call throws NullPointerException.
        FilterProfileNew copy = new FilterProfileNew();
        copy.name = name;
        copy.enabled = enabled.clone();
        copy.notiEnabled = notiEnabled.clone();
        copy.radiusAlert = radiusAlert.clone();
        copy.timerVisibility = timerVisibility.clone();
        copy.soundType = soundType.clone();
        // soundUri.clone() copies references to immutable strings, so setSoundUri on the copy
        // cannot affect this profile.
        copy.soundUri = soundUri.clone();
        return copy;
    }

    public boolean isEnabled(int id) {
        return enabled[id - 1];
    }

    public void enableId(int id) {
        enabled[id - 1] = true;
    }

    public void disableId(int id) {
        enabled[id - 1] = false;
    }

    public boolean isNotiEnabled(int id) {
        return notiEnabled[id - 1];
    }

    public void enableNotiId(int id) {
        notiEnabled[id - 1] = true;
    }

    public void disableNotiId(int id) {
        notiEnabled[id - 1] = false;
    }

    public void enableAll() {
        for (int i = 0; i < POKEMON_COUNT; i++) {
            enabled[i] = true;
        }
    }

    public void disableAll() {
        for (int i = 0; i < POKEMON_COUNT; i++) {
            enabled[i] = false;
        }
    }

    /**
     * Only pokemon shown on the map change, the same rows the editor list updates.
     */
    public void enableAllNoti() {
        for (int i = 0; i < POKEMON_COUNT; i++) {
            if (enabled[i]) notiEnabled[i] = true;
        }
    }

    /**
     * Like enableAllNoti, hidden pokemon keep whatever notification flag they had before.
     */
    public void disableAllNoti() {
        for (int i = 0; i < POKEMON_COUNT; i++) {
            if (enabled[i]) notiEnabled[i] = false;
        }
    }

    public int getRadiusAlert(int id) {
        return radiusAlert[id - 1];
    }

    /**
     * Stored without a range check; any int is kept, including DEFAULT_SETTING.
     */
    public void setRadiusAlert(int id, int radiusCode) {
        radiusAlert[id - 1] = radiusCode;
    }

    public void setDefaultAsRadiusAlert(int id) {
        radiusAlert[id - 1] = DEFAULT_SETTING;
    }

    public int getTimerVisibility(int id) {
        return timerVisibility[id - 1];
    }

    public void setTimerVisibility(int id, int visibility) {
        timerVisibility[id - 1] = visibility;
    }

    public void setDefaultAsTimerVisibility(int id) {
        timerVisibility[id - 1] = DEFAULT_SETTING;
    }

    public boolean isUsingDefaultTimerVisibility(int id) {
        return timerVisibility[id - 1] == DEFAULT_SETTING;
    }

    public boolean isUsingDefaultSound(int id) {
        return soundType[id - 1] == DEFAULT_SETTING;
    }

    public void setDefaultAsSound(int id) {
        soundType[id - 1] = DEFAULT_SETTING;
    }

    public boolean isUsingPokemonNameSound(int id) {
        return soundType[id - 1] == SOUND_POKEMON_NAME;
    }

    public void setPokemonNameAsSound(int id) {
        soundType[id - 1] = SOUND_POKEMON_NAME;
    }

    public boolean isUsingNoneSound(int id) {
        return soundType[id - 1] == SOUND_NONE;
    }

    public void setNoneAsSound(int id) {
        soundType[id - 1] = SOUND_NONE;
    }

    /**
     * The last ringtone chosen for this pokemon, or null if none was chosen. It is kept when
     * another sound is picked later.
     */
    public String getSoundUri(int id) {
        return soundUri[id - 1];
    }

    public void setSoundUri(int id, String uri) {
        // The type switches together with the uri, so picking a ringtone is enough to make it the
        // active sound.
        soundType[id - 1] = SOUND_URI;
        soundUri[id - 1] = uri;
    }

    /**
     * Lists by name the pokemon this profile hides, the shown ones it does not notify and the
     * shown ones with settings of their own. An empty list reads "-".
     */
    public String getSummary(Context context) {
        // All three lists are filled in one pass over ids 1..151, so names appear in id order.
        StringBuilder hidden = new StringBuilder();
        StringBuilder notNotified = new StringBuilder();
        StringBuilder ownSettings = new StringBuilder();
        for (int id = 1; id <= POKEMON_COUNT; id++) {
            String pokemonName = PokemonScanUtils.getPokemonName(id, context);
            if (!isEnabled(id)) {
                addName(hidden, pokemonName);
                // A hidden pokemon is listed only under hidden, even if its notifications are off
                // or it has settings of its own.
                continue;
            }
            if (!isNotiEnabled(id)) {
                addName(notNotified, pokemonName);
            }
            // Any one of the three settings that differs from DEFAULT_SETTING counts; a pokemon
            // whose only change is soundType SOUND_NONE is still listed here.
            if (getRadiusAlert(id) != DEFAULT_SETTING || !isUsingDefaultTimerVisibility(id) || !isUsingDefaultSound(id)) {
                addName(ownSettings, pokemonName);
            }
        }
        Resources res = context.getResources();
        // Each heading is followed by its list, and a blank line separates the sections; with
        // nothing filtered, the text is the three headings, each followed by a dash.
        return res.getString(R.string.profile_summary_hidden) + " " + listOrDash(hidden) + "\n\n"
                + res.getString(R.string.profile_summary_not_notified) + " " + listOrDash(notNotified) + "\n\n"
                + res.getString(R.string.profile_summary_own_settings) + " " + listOrDash(ownSettings);
    }

    private static void addName(StringBuilder list, String pokemonName) {
        // The separator goes before every name but the first, giving "A, B, C" for three names.
        if (list.length() > 0) list.append(", ");
        list.append(pokemonName);
    }

    private static String listOrDash(StringBuilder list) {
        return list.length() > 0 ? list.toString() : "-";
    }
}

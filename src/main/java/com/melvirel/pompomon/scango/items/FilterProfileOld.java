/*
 * Reads a profile in the older stored format and converts it. updateOldProfile fills the
 * notification flags when they are absent. toNewProfile calls it first, then copies each false
 * flag onto a fresh default FilterProfileNew. Both methods dereference enabled, so conversion
 * needs it present.
 */
package com.melvirel.pompomon.scango.items;

/**
 * A filter profile as stored before per-pokemon settings existed. Its fields carry the same names
 * as in FilterProfileNew, so Gson reads either format from the shared "profile_list" key. Arrays
 * are indexed by pokemon id minus 1.
 */
public final class FilterProfileOld {
    private String name;
    private boolean[] enabled;
    // Missing from profiles stored before notifications could be filtered.
    private boolean[] notiEnabled;

    public void createEmptyProfile() {
        enabled = new boolean[FilterProfileNew.POKEMON_COUNT];
        notiEnabled = new boolean[FilterProfileNew.POKEMON_COUNT];
        for (int i = 0; i < FilterProfileNew.POKEMON_COUNT; i++) {
            enabled[i] = true;
            notiEnabled[i] = true;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Fills what older versions lacked. Before notifications could be filtered, alerts came for
     * every pokemon on the map, so the notification filter starts as a copy of the map filter.
     */
    public void updateOldProfile() {
        if (notiEnabled == null) {
            // clone keeps the two arrays separate, so later notification changes do not alter what
            // the map shows.
            notiEnabled = enabled.clone();
        }
    }

    /**
     * The same profile in the new format, with every per-pokemon setting at its default.
     */
    public FilterProfileNew toNewProfile() {
        updateOldProfile();
        FilterProfileNew profile = new FilterProfileNew();
        profile.createEmptyProfile();
        profile.setName(name);
        // Only false flags are copied, because the empty new profile starts with everything true;
        // stored arrays shorter than 151 throw here.
        for (int id = 1; id <= FilterProfileNew.POKEMON_COUNT; id++) {
            if (!enabled[id - 1]) profile.disableId(id);
            if (!notiEnabled[id - 1]) profile.disableNotiId(id);
        }
        return profile;
    }
}

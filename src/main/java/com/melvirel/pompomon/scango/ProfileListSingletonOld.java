/*
 * Reads and rewrites the earlier profile format, which sits under the same "profile_list"
 * preference key and JSON shape as ProfileListSingletonNew, so old and new data share one stored
 * string. updateOldProfiles upgrades each loaded profile in place and saves. moveToNewProfiles
 * converts each profile and hands it, with the active name, to the new singleton, whose saves
 * overwrite that string in the new format. Otherwise it mirrors the new class: one lazily created
 * instance, a memory-only "NO_FILTERS" default, and a full save after each change.
 */
package com.melvirel.pompomon.scango;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.items.FilterProfileOld;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ProfileListSingletonOld {
    /**
     * Keyed by profile name. Only this map and activeProfile reach the JSON; the transient default
     * profile does not.
     */
    private Map<String, FilterProfileOld> profile_list = new HashMap<>();
    private String activeProfile;
    private transient FilterProfileOld default_profile = new FilterProfileOld();
    private static ProfileListSingletonOld mInstance = null;

    public static ProfileListSingletonOld getInstance(Context context){
        if(mInstance == null)
        {
            synchronized(ProfileListSingletonOld.class) {
                mInstance = new ProfileListSingletonOld(context);
            }
        }
        return mInstance;
    }

    private ProfileListSingletonOld(Context context){
        default_profile.createEmptyProfile();
        default_profile.setName("NO_FILTERS");
        activeProfile = default_profile.getName();

        load(context);
    }

    /**
     * Upgrades every profile in place and then writes the whole map back once, so the stored
     * string holds the updated profiles.
     */
    public void updateOldProfiles(Context context){
        for (Map.Entry<String, FilterProfileOld> entry : profile_list.entrySet()) {
            entry.getValue().updateOldProfile();
        }

        save(context);
    }
    public void moveToNewProfiles(Context context){
        ProfileListSingletonNew plsn = ProfileListSingletonNew.getInstance(context);
        // Empties whatever the new singleton loaded from the shared key, so only the converted
        // profiles remain.
        plsn.reset();
        // This save and every addProfile below rewrite the shared preference string at once; after
        // the loop it holds the new format, and the final save repeats the complete state.
        plsn.setActiveProfile(context, activeProfile);
        for (Map.Entry<String, FilterProfileOld> entry : profile_list.entrySet()) {
            plsn.addProfile(context, entry.getValue().toNewProfile());
        }

        plsn.save(context);
    }

    public boolean profileExists(String name){
        FilterProfileOld fp = profile_list.get(name);
        return fp != null;
    }

    public boolean isThisProfileActive(String profileName){

        return activeProfile.equals(profileName);


    }

    public boolean isDefaultActive(){
        return activeProfile.equals(default_profile.getName());
    }

    public void setDefaultActive(Context ctx){
        activeProfile = default_profile.getName();
        save(ctx);
    }



    private void load(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Nothing stored yet reads as an empty list with no filters active
        String json = preferences.getString("profile_list", "{\"profile_list\":{},\"activeProfile\":\"NO_FILTERS\"}");
        fromJson(json);
    }
    public void save(Context context) {
        String json = toJson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("profile_list", json);
        editor.commit();
    }

    private String toJson() {
        return new Gson().toJson(this);
    }

    private void fromJson(String json) {
        // Gson creates the temporary instance without the constructor, so a JSON without
        // profile_list leaves its map null, which is turned into an empty map here.
        ProfileListSingletonOld plsn = new Gson().fromJson(json, ProfileListSingletonOld.class);

        activeProfile = plsn.getActiveProfile();

        if(plsn.getAllList() == null)
            profile_list = new HashMap<>();
        else
            profile_list = plsn.getAllList();

    }

    public void addProfile(Context context, FilterProfileOld p){
        profile_list.put(p.getName(), p);
        save(context);
    }
    public void removeProfile(Context context, String name){
        profile_list.remove(name);
        save(context);
    }
    public Map<String, FilterProfileOld> getAllList() {
        return profile_list;
    }

    public String getActiveProfile() {
        return activeProfile;
    }

    /**
     * "NO_FILTERS" returns the in-memory default; any other name comes from the map, and an
     * unknown one gives null.
     */
    public FilterProfileOld getProfile(String name){
        if(name.equals(default_profile.getName()))
            return default_profile;
        else
            return profile_list.get(name);
    }

    public void setActiveProfile(Context context, String activeProfile) {
        this.activeProfile = activeProfile;
        save(context);
    }


}

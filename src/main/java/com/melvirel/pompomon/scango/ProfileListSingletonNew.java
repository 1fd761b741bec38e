/*
 * Keeps one shared set of named filter profiles plus the name of the active one, stored as a
 * single Gson JSON string under the "profile_list" key in the default shared preferences. The
 * first getInstance call loads that string. Each add, remove and active-profile change writes the
 * whole set back with a synchronous commit. A built-in "NO_FILTERS" profile and the profile being
 * edited live only in memory; the default is answered by name alongside the stored profiles.
 */
package com.melvirel.pompomon.scango;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ProfileListSingletonNew {
    /**
     * Keyed by profile name. Gson writes this map and activeProfile; the transient fields below
     * stay out of the JSON.
     */
    private Map<String, FilterProfileNew> profile_list = new HashMap<>();
    private String activeProfile;
    private transient FilterProfileNew default_profile = new FilterProfileNew();
    private transient FilterProfileNew editing_profile;
    private static ProfileListSingletonNew mInstance = null;

    /**
     * The context is used only on the first call, to load the stored list; later calls return the
     * same instance whatever context is passed.
     */
    public static ProfileListSingletonNew getInstance(Context context){
        if(mInstance == null)
        {
            synchronized(ProfileListSingletonNew.class) {
                mInstance = new ProfileListSingletonNew(context);
            }
        }
        return mInstance;
    }

    private ProfileListSingletonNew(Context context){
        // activeProfile starts as "NO_FILTERS", but load then replaces it with whatever value was
        // stored.
        default_profile.createEmptyProfile();
        default_profile.setName("NO_FILTERS");
        activeProfile = default_profile.getName();

        load(context);
    }

    /**
     * Clears only the in-memory map and saves nothing, so a later save call is needed to make the
     * empty list stick, as moveToNewProfiles does.
     */
    public void reset(){
        profile_list.clear();
    }

    public FilterProfileNew getEditing_profile() {
        return editing_profile;
    }

    public void setEditing_profile(FilterProfileNew editing_profile) {
        this.editing_profile = editing_profile;
    }

    public boolean profileExists(String name){
        FilterProfileNew fp = profile_list.get(name);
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
        largeLog("load list json", json);
    }
    public void save(Context context) {
        String json = toJson();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("profile_list", json);
        editor.commit();
        largeLog("savelist json", json);
    }

    public static void largeLog(String tag, String content) {
        String message = content;
        int chunkSize = 4000;
        while (message.length() > chunkSize)
        {
            message.substring(0, chunkSize);
            message = message.substring(chunkSize);
        }
    }

    private String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Gson builds the temporary instance without running the constructor, since there is no
     * no-argument one, so its map is null when the JSON lacks a profile_list field; that case
     * becomes an empty map. activeProfile is copied exactly as stored.
     */
    private void fromJson(String json) {
        ProfileListSingletonNew plsn = new Gson().fromJson(json, ProfileListSingletonNew.class);

        activeProfile = plsn.getActiveProfile();

        if(plsn.getAllList() == null)
            profile_list = new HashMap<>();
        else
            profile_list = plsn.getAllList();

    }

    public void addProfile(Context context, FilterProfileNew p){
        // A profile whose name is already present replaces the stored one.
        profile_list.put(p.getName(), p);
        save(context);
    }
    public void removeProfile(Context context, String name){
        profile_list.remove(name);
        save(context);
    }
    public Map<String, FilterProfileNew> getAllList() {
        return profile_list;
    }

    public String getActiveProfile() {
        return activeProfile;
    }

    /**
     * The name "NO_FILTERS" is served from the in-memory default and never looked up in the map;
     * an unknown name yields null.
     */
    public FilterProfileNew getProfile(String name){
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

/*
 * Runs start-up update work for an activity: it starts the asynchronous release check, subscribes
 * to the github messaging topic, and resets the underground preference to false.
 */
package com.melvirel.pompomon.scango.update;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.update.check.UpdateCheckTask;
import com.google.firebase.messaging.FirebaseMessaging;

public final class UpdateInitializer {

    public UpdateInitializer(Activity activity) {
        new UpdateCheckTask(activity).execute();
        FirebaseMessaging.getInstance().subscribeToTopic("github");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("underground", false);
        // commit writes synchronously, so the reset value is stored before the constructor
        // returns.
        editor.commit();
    }
}

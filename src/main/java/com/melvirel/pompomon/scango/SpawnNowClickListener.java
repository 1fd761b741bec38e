/*
 * Deletes every spawn timestamped from 0 up to the current time, then shows how many were removed,
 * notifies the activity and refreshes its spawn count.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class SpawnNowClickListener implements android.view.View.OnClickListener {

    final SpawnActivity activity;

    SpawnNowClickListener(SpawnActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        long from = 0;
        long to = System.currentTimeMillis();

        int elementsDeleted = this.activity.spawnDatabase.deleteSpawnsBetween(from,to);
        this.activity.showDeletedDialog(elementsDeleted);
        this.activity.notifySpawnsDeleted();
        this.activity.updateSpawnCount();
    }
}

/*
 * Deletes the spawns between the activity's two chosen dates, then reports the count and refreshes
 * the display.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class SpawnTimeRangeClickListener implements android.view.View.OnClickListener {

    final SpawnActivity activity;

    SpawnTimeRangeClickListener(SpawnActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        long from = this.activity.deleteFromDate.getTimeInMillis();
        long to = this.activity.deleteToDate.getTimeInMillis();

        // A start date after the end date only shows an error and deletes nothing; equal dates are
        // passed on as a range covering a single instant.
        if (from > to) {
            this.activity.showDateRangeError();
        }
        else {
            int elementsDeleted = this.activity.spawnDatabase.deleteSpawnsBetween(from, to);
            this.activity.showDeletedDialog(elementsDeleted);
            this.activity.notifySpawnsDeleted();
            this.activity.updateSpawnCount();
        }
    }
}

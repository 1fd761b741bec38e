/*
 * Exports the spawns between the activity's chosen from and to dates. It serialises them with Gson
 * into exportJson and opens the directory chooser when checkStoragePermissions returns true.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

import com.melvirel.pompomon.scango.items.DBSpawn;
import com.google.gson.Gson;

import java.util.ArrayList;

final class SearchSpawnsClickListener implements View.OnClickListener
{
	final SpawnActivity activity;

	SearchSpawnsClickListener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{

		long from = activity.exportFromDate.getTimeInMillis();
		long to = activity.exportToDate.getTimeInMillis();

		// An inverted range shows an error and leaves exportJson unchanged; equal dates still go
		// on to the query.
		if (from > to){
			activity.showDateRangeError();
		} else {
			ArrayList<DBSpawn> ss = activity.spawnDatabase.loadSpawnsBetween(from, to);
			Gson sightingsJson = new Gson();
			activity.exportJson = sightingsJson.toJson(ss);

			if (activity.checkStoragePermissions()) {
				activity.openDirectoryChooser();
			}
		}
	}
}

/*
 * Export action for every stored spawn. It loads the spawns from time 0 up to now and serialises
 * them with Gson into the activity's exportJson. The directory chooser opens only when
 * checkStoragePermissions returns true.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

import com.melvirel.pompomon.scango.items.DBSpawn;
import com.google.gson.Gson;

import java.util.ArrayList;

final class SearchAllSpawnsClickListener implements View.OnClickListener
{
	final SpawnActivity activity;

	SearchAllSpawnsClickListener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{

		long from = 0;
		long to = System.currentTimeMillis();

		ArrayList<DBSpawn> ss = activity.spawnDatabase.loadSpawnsBetween(from, to);
		Gson sightingsJson = new Gson();
		activity.exportJson = sightingsJson.toJson(ss);

		if (activity.checkStoragePermissions()) {
			activity.openDirectoryChooser();
		}

	}
}

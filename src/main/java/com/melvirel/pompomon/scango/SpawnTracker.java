/*
 * Process-wide holder, reached through getInstance, for a concurrent map of tracked spawn ids;
 * contains, remove and size all act on that map.
 */
package com.melvirel.pompomon.scango;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class SpawnTracker
{
	private static SpawnTracker instance = null;

	public static SpawnTracker getInstance()
	{
		if (instance == null)
		{
			synchronized (SpawnTracker.class)
			{
				try
				{
					instance = new SpawnTracker();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return instance;
	}

	public final boolean contains(long spawnId)
	{
		return spawnMap.get(spawnId) != null;
	}

	public final void remove(long spawnId)
	{
		spawnMap.remove(spawnId);
	}

	/**
	 * Reports 0 rather than throwing if the map is null.
	 */
	public final int size() {
		return spawnMap == null ? 0 : spawnMap.size();
	}

	/**
	 * Keyed by spawn id; TabsActivity reads each value as an expiration time.
	 */
	public ConcurrentHashMap<Long, Long> spawnMap;

	private SpawnTracker() throws IOException
	{
		spawnMap = new ConcurrentHashMap<Long, Long>();
	}
}

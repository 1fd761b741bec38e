/*
 * Loads one bitmap per Pokémon id, from 1 to FilterProfileNew.POKEMON_COUNT, out of the app's
 * private files named id + ".png". This happens once, when the singleton is first built, and the
 * bitmaps are then served by id from a HashMap. Ids without a file map to null, so getSprite
 * returns null both for missing sprites and for ids outside the range.
 */
package com.melvirel.pompomon.scango;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvirel.pompomon.scango.items.FilterProfileNew;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class SpriteCache {
	private static SpriteCache instance = null;
	private HashMap<Integer, Bitmap> sprites;

	public static SpriteCache getInstance(Context context) {
		if (instance == null) {
			// synchronized block to remove overhead
			   synchronized (SpriteCache.class) {
			       try {
					instance = new SpriteCache(context);
				} catch (IOException e) {
					e.printStackTrace();
				}
			   }
		}
		return instance;
	}

	private SpriteCache(Context context) throws IOException {
		sprites = new HashMap<Integer, Bitmap>();


		loadSprites(context);
	}

	/**
	 * Public, so calling it again re-reads every file and overwrites each entry.
	 */
	public final void loadSprites(Context c) {
		for (int pokemonId = 1; pokemonId <= FilterProfileNew.POKEMON_COUNT; pokemonId++) {
			// A missing file leaves fos null: no sprite
			FileInputStream fos = null;

			try {
				fos = c.openFileInput(pokemonId + ".png");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// decodeStream also returns null for a file it cannot decode, so such a file is stored
			// the same way as a missing one.
			Bitmap loadedBmp = fos == null ? null : BitmapFactory.decodeStream(fos);
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sprites.put(pokemonId, loadedBmp);
		}
	}

	public final Bitmap getSprite(int pokeId) {
		return sprites.get(pokeId);
	}
}

/*
 * Reads pokemon near a point from Fastpokemap in two ways, a live search and a cache lookup, and
 * both end in addSightings, which turns result entries into sightings. Two Retrofit proxies share
 * the base URL: api for ping and search, and cacheApi for the raw-body cache call. Both go through
 * execute, so retries and the kill flag apply, but only search records DBRequests.
 */
package com.melvirel.pompomon.scango.servers.fastpokemap;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.fastpokemap.jsonobjects.MainJson;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Client for Fastpokemap. It has no scan call: search answers at once, and cache reads the
 * server's cached answer for a point.
 */
public class FastpokemapClient extends ServerClient {

    /**
     * Base URL from this system property, or the default when it is unset.
     */
    public static final String API_BASE_URL = System.getProperty("scango.fastpokemap.url", "https://fastpokemap.example/");

    FastpokemapApi api = createApi(API_BASE_URL, FastpokemapApi.class);
    /**
     * A separate interface so that the cache answer arrives as a ResponseBody.
     */
    FastpokemapCache cacheApi = createApi(API_BASE_URL, FastpokemapCache.class);

    @Override
    public boolean ping(MyRequestResult mri) {
        return ping(api.ping(), mri);
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        // The code shows no key, so the key is the plainest one its helpers give: the SHA-1 of ts.
        long ts = System.currentTimeMillis();
        // The same ts goes into the key and as its own parameter, so the two agree.
        MainJson mainJson = execute(api.search(PokemonScanUtils.sha1Hex(Long.toString(ts)), ts, lat, lon), mri, dBRequestList, serverType);
        if (mainJson != null) {
            addSightings(context, mainJson, pokeList);
            mri.setResponse(mainJson.toString());
        }
        return true;
    }

    /**
     * The cache call has no converter, so its raw body is read as a MainJson here.
     */
    @Override
    public boolean cache(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList) {
        // Not recorded in any DBRequest list.
        ResponseBody body = execute(cacheApi.cache(lat, lon), mri, null, 0);
        if (body != null) {
            try {
                String json = body.string();
                addSightings(context, new Gson().fromJson(json, MainJson.class), pokeList);
                // The response is stored only after the sightings were added.
                mri.setResponse(json);
            } catch (IOException e) {
                // Reading the body can fail after an HTTP success; mri is then marked failed.
                mri.setSuccess(false);
            }
        }
        return true;
    }

    /**
     * expiration_timestamp_ms is passed as is, with no scaling, unlike the servers that send
     * seconds.
     */
    static void addSightings(Context context, MainJson mainJson, ArrayList<PokemonSighting> pokeList) {
        for (MainJson.Result poke : mainJson.result) {
            pokeList.add(sighting(context, poke.encounter_id, poke.pokemon_id, poke.latitude, poke.longitude, poke.expiration_timestamp_ms));
        }
    }
}

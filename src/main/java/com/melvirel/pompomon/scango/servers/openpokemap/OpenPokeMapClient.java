/*
 * Searches OpenPokeMap for the pokemon around a point and turns each map object into a sighting
 * through the ServerClient helpers. The API proxy is built with the client, and requests go
 * through execute, so retries, the kill flag and DBRequest records apply.
 */
package com.melvirel.pompomon.scango.servers.openpokemap;

import android.content.Context;

import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects.MainJson;
import com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects.MapObject;

import java.util.ArrayList;

/**
 * Client for OpenPokeMap. It has no scan call: search answers at once.
 */
public class OpenPokeMapClient extends ServerClient {

    /**
     * Base URL from this system property, or the default when it is unset.
     */
    public static final String API_BASE_URL = System.getProperty("scango.openpokemap.url", "https://openpokemap.example/");

    OpenPokeMapApi api = createApi(API_BASE_URL, OpenPokeMapApi.class);

    /**
     * Pings with the fixed point 0.0, 0.0.
     */
    @Override
    public boolean ping(MyRequestResult mri) {
        return ping(api.ping(0.0, 0.0), mri);
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        // Null after all tries failed; pokeList is then left unchanged and mri reports failure.
        MainJson mainJson = execute(api.search(lat, lon), mri, dBRequestList, serverType);
        if (mainJson != null) {
            for (MapObject poke : mainJson.objects) {
                // Called on each entry before encounter_id is read.
                poke.ToEncounterLong();
                // Expiry is in seconds
                pokeList.add(sighting(context, poke.encounter_id, poke.PokemonId, poke.Lat, poke.Lng, poke.Expiry * 1000));
            }
            mri.setResponse(mainJson.toString());
        }
        // Returns true whatever happened; success is in mri.
        return true;
    }
}

/*
 * Queries Skiplagged for the pokemon inside a box given by two corners and turns each entry into a
 * sighting through the ServerClient helpers. Requests go through execute, so retries, the kill
 * flag and DBRequest records apply.
 */
package com.melvirel.pompomon.scango.servers.skiplagged;

import android.content.Context;

import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.skiplagged.jsonobject.MainJson;

import java.util.ArrayList;

/**
 * Client for Skiplagged. It answers only crowdSearch: the pokemon others found inside a box.
 */
public class SkiplaggedClient extends ServerClient {

    /**
     * Base URL from this system property, or the default when it is unset.
     */
    public static final String API_BASE_URL = System.getProperty("scango.skiplagged.url", "https://skiplagged.example/");

    SkiplaggedApi api = createApi(API_BASE_URL, SkiplaggedApi.class);

    @Override
    public boolean ping(MyRequestResult mri) {
        return ping(api.ping(), mri);
    }

    /**
     * The bounds are the two corners, "lat1,lon1,lat2,lon2".
     */
    @Override
    public boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        String bounds = geoPoint1.toQueryString() + "," + geoPoint2.toQueryString();
        // Null after all tries failed; pokeList is then left unchanged and mri reports failure.
        MainJson mainJson = execute(api.crowdSearch(bounds), mri, dBRequestList, serverType);
        if (mainJson != null) {
            for (MainJson.Pokemon poke : mainJson.pokemons) {
                // expires is in seconds, so times 1000 gives milliseconds: 1500 becomes 1500000.
                pokeList.add(sighting(context, poke.encounter_id, poke.pokemon_id, poke.latitude, poke.longitude, poke.expires * 1000));
            }
            mri.setResponse(mainJson.toString());
        }
        // Returns true whatever happened; success is in mri.
        return true;
    }
}

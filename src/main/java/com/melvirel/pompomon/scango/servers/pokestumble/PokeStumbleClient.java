/*
 * Searches PokeStumble, whose answer is a bare JSON array, so each MainJson is one pokemon entry
 * rather than a wrapper. Each entry becomes a sighting through the ServerClient helpers after
 * ToEncounterLong runs on it.
 */
package com.melvirel.pompomon.scango.servers.pokestumble;

import android.content.Context;

import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.pokestumble.jsonobjects.MainJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for PokeStumble. It has no scan call: search answers at once.
 */
public class PokeStumbleClient extends ServerClient {

    /**
     * Base URL from this system property, or the default when it is unset.
     */
    public static final String API_BASE_URL = System.getProperty("scango.pokestumble.url", "https://pokestumble.example/");

    PokeStumbleApi api = createApi(API_BASE_URL, PokeStumbleApi.class);

    @Override
    public boolean ping(MyRequestResult mri) {
        return ping(api.ping(), mri);
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        // Null after all tries failed; pokeList is then left unchanged and mri reports failure.
        List<MainJson> mainJson = execute(api.search(lat, lon), mri, dBRequestList, serverType);
        if (mainJson != null) {
            for (MainJson poke : mainJson) {
                poke.ToEncounterLong();
                // expirationtimems is passed as is, with no scaling.
                pokeList.add(sighting(context, poke.encounter_id, poke.id, poke.lat, poke.lon, poke.expirationtimems));
            }
            mri.setResponse(mainJson.toString());
        }
        return true;
    }
}

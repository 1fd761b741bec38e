/*
 * Searches Dwynr for the pokemon around a point and turns each answer entry into a sighting
 * through the ServerClient helpers. The API proxy is built when the client is created, and every
 * request goes through execute, so retries, the kill flag and DBRequest records work as in
 * ServerClient.
 */
package com.melvirel.pompomon.scango.servers.dwynr;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.dwynr.jsonobjects.MainJson;

import java.util.ArrayList;

/**
 * Client for Dwynr. It has no scan call: search answers at once.
 */
public class DwynrClient extends ServerClient {

    /**
     * Base URL from this system property, or the default when it is unset.
     */
    public static final String API_BASE_URL = System.getProperty("scango.dwynr.url", "https://dwynr.example/");

    DwynrApi api = createApi(API_BASE_URL, DwynrApi.class);

    @Override
    public boolean ping(MyRequestResult mri) {
        return ping(api.ping(), mri);
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        // The code shows no key, so the key is the plainest one its helpers give: the SHA-1 of
        // "lat,lon".
        String key = PokemonScanUtils.sha1Hex(lat + "," + lon);
        // Null after all tries failed; pokeList is then left unchanged and mri reports failure.
        MainJson mainJson = execute(api.search(key, lat, lon), mri, dBRequestList, serverType);
        if (mainJson != null) {
            for (MainJson.Pokemon poke : mainJson.pokemons) {
                // expires is in seconds, so times 1000 gives milliseconds: 1500 becomes 1500000.
                pokeList.add(sighting(context, poke.encounter_id, poke.pokemon_id, poke.latitude, poke.longitude, poke.expires * 1000));
            }
            mri.setResponse(mainJson.toString());
        }
        // Returns true whatever happened; whether the call worked is in mri.
        return true;
    }
}

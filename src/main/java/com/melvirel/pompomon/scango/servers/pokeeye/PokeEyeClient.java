/*
 * Talks to PokeEye through one search request used two ways: search turns the pokemon list into
 * sightings, and scan reads the scan list to tell whether the server is still scanning the point.
 * scan records no DBRequests and adds no sightings. The COMPLETE constant it compares with comes
 * from the pokegofind JSON types.
 */
package com.melvirel.pompomon.scango.servers.pokeeye;

import android.content.Context;

import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.ServerClient;
import com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.MainJson;
import com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Pokemon;
import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Scan;

import java.util.ArrayList;

/**
 * Client for PokeEye. Its one scan path answers both the scan progress (the "scan" list) and the
 * pokemon found so far.
 */
public class PokeEyeClient extends ServerClient {

    /**
     * Base URL from this system property, or the default when it is unset.
     */
    public static final String API_BASE_URL = System.getProperty("scango.pokeeye.url", "https://pokeeye.example/");

    PokeEyeApi api = createApi(API_BASE_URL, PokeEyeApi.class);

    @Override
    public boolean ping(MyRequestResult mri) {
        return ping(api.ping(), mri);
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        MainJson mainJson = execute(api.search(lat, lon), mri, dBRequestList, serverType);
        if (mainJson != null) {
            for (Pokemon poke : mainJson.pokemon) {
                // Called on each entry before encounter_id is read.
                poke.ToEncounterLong();
                // expires_at is in seconds
                pokeList.add(sighting(context, poke.encounter_id, poke.id_pokemon, poke.latitude, poke.longitude, poke.expires_at * 1000));
            }
            mri.setResponse(mainJson.toString());
        }
        return true;
    }

    /**
     * Reads the first scan entry: anything but "complete" is in progress.
     */
    @Override
    public boolean scan(Context context, double lat, double lon, MyRequestResult mri) {
        MainJson mainJson = execute(api.search(lat, lon), mri, null, 0);
        if (mainJson != null) {
            // An empty scan list counts as not in progress, as does a first entry equal to
            // COMPLETE in any case; any other progress text gives true.
            mri.setInProgress(!mainJson.scan.isEmpty() && !mainJson.scan.get(0).progress.equalsIgnoreCase(Scan.COMPLETE));
        }
        // When execute fails, inProgress keeps its earlier value.
        return true;
    }
}

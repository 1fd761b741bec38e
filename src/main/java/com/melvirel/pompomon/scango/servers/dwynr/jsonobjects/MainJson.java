/*
 * Gson form of a Dwynr answer; field names must match the JSON keys, since none are mapped.
 */
package com.melvirel.pompomon.scango.servers.dwynr.jsonobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A search answer fills pokemons. success is 1 when the server accepted the call.
 */
public class MainJson {

    public int success;
    /**
     * Initialized so a missing key leaves an empty list for the loop in DwynrClient.
     */
    public List<Pokemon> pokemons = new ArrayList<>();

    /**
     * expires is in seconds since the epoch.
     */
    public static class Pokemon {
        public long encounter_id;
        public int pokemon_id;
        public double latitude;
        public double longitude;
        public long expires;
    }

}

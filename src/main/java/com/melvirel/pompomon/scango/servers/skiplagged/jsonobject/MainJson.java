/*
 * Gson form of a Skiplagged crowd-search answer; crowdSearch reads pokemons and scales each
 * expires by 1000.
 */
package com.melvirel.pompomon.scango.servers.skiplagged.jsonobject;

import java.util.ArrayList;
import java.util.List;

public class MainJson {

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

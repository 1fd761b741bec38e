/*
 * Response model holding a total plus lists of pokemon, pokestops and gyms, and a scan list typed
 * with the pokegofind package's Scan class. Each list starts empty, so a decoder that leaves
 * absent keys unset yields empty lists rather than null. setAdditionalProperty collects extra
 * keys, and the getter returns the live map, not a copy.
 */
package com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainJson {

    public Total total;

    public List<com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Pokemon> pokemon = new ArrayList<com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Pokemon>();

    public List<com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Pokestop> pokestop = new ArrayList<com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Pokestop>();

    public List<com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Gym> gym = new ArrayList<com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Gym>();

    public List<com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Scan> scan = new ArrayList<com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Scan>();

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}

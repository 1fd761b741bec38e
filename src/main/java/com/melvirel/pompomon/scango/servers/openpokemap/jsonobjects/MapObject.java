/*
 * Holds one map object with fields named as the server sends them, plus a numeric encounter_id
 * derived from the string Id. ToEncounterLong must run after Id is filled, because hash
 * dereferences it. Keys with no matching field can be stored in the additional-properties map.
 */
package com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects;

import java.util.HashMap;
import java.util.Map;

public class MapObject {

    public long encounter_id;

    public String Id;
    public Double Lat;
    public Double Lng;
    public Integer Type;
    public Integer PokemonId;
    public Long Expiry;
    public Long Team;

    public void ToEncounterLong () {
        encounter_id = hash (Id);
    }

    /**
     * Same 31-multiplier rolling scheme as String.hashCode, but in 64 bits from a fixed seed, so
     * overflow wraps silently. For "a" the result is 31*seed + 97, and a null string throws
     * NullPointerException.
     */
    public long hash(String string) {
        long h = 1125899906842597L;
        int len = string.length();

        for (int i = 0; i < len; i++) {
            h = 31*h + string.charAt(i);
        }
        return h;
    }

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}

/*
 * One sighting as the server sends it. ToEncounterLong turns the string id into the numeric
 * encounter_id and must run after id is set, because hash dereferences it.
 */
package com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects;

import java.util.HashMap;
import java.util.Map;

public class Pokemon {

    public Integer id_pokemon;
    public String id;
    public long encounter_id;
    public Double latitude;
    public Double longitude;
    public Long expires_at;
    public String name;

    public void ToEncounterLong () {
        encounter_id = hash (id);
    }

    /**
     * Identical to MapObject.hash, so an equal id string yields an equal encounter_id in both
     * classes; distinct strings can still collide.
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

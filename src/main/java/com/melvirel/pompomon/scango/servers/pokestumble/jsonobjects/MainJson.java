/*
 * Holds one entry parsed from the service's JSON list. It derives a numeric encounter id from the
 * string uid and builds a text summary of its non-null fields.
 */
package com.melvirel.pompomon.scango.servers.pokestumble.jsonobjects;

import java.util.HashMap;
import java.util.Map;

public class MainJson {


    public String uid;

    public long encounter_id;
    public Integer id;
    public String name;
    public Integer type;
    public Double lon;
    public Double lat;
    public Long expirationtimems;
    public Res res;
    public String cid;

    /**
     * Must run after uid is set; a null uid makes hash throw NullPointerException.
     */
    public void ToEncounterLong ()
    {
        encounter_id = hash(uid);
    }

    public long hash (String string) {
        // Multiplies by 31 and adds each char, in 64 bits from a large seed, with overflow
        // wrapping silently. An empty string returns the seed; for "ab" the result is 31 * (31 *
        // seed + 97) + 98.
        long h = 1125899906842597L; // prime
        int len = string.length();

        for (int i = 0; i < len; i++) {
            h = 31*h + string.charAt(i);
        }
        return h;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    private Map<String, Object> additionalProperties = new HashMap<>();
    /**
     * Every present field is followed by " - ", so the text ends with that separator.
     * encounter_id, res and cid are left out, and an entry with all fields null gives an empty
     * string.
     */
    public String print (){

        String msg = "";

        if (type != null)
        {
            msg += "type: " + type + " - ";
        }
        if (uid != null)
        {
            msg += "uid: " + uid + " - ";
        }
        if (id != null)
        {
            msg += "id: " + id + " - ";
        }
        if (name != null)
        {
            msg += "name: " + name + " - ";
        }
        if (lon != null)
        {
            msg += "lon: " + lon + " - ";
        }
        if (lat != null)
        {
            msg += "lat: " + lat+ " - ";
        }
        if (expirationtimems != null)
        {
            msg += "expirationtimems: " + expirationtimems + " - ";
        }
        return msg;
    }
}

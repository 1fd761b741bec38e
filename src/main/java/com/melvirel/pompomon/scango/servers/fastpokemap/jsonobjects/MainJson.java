/*
 * Gson form of a Fastpokemap answer; addSightings walks result and copies each entry's fields into
 * a sighting.
 */
package com.melvirel.pompomon.scango.servers.fastpokemap.jsonobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * The search and the cache answer both have this form.
 */
public class MainJson {

    public List<Result> result = new ArrayList<>();

    public static class Result {
        public long encounter_id;
        public int pokemon_id;
        public double latitude;
        public double longitude;
        /**
         * Passed to the sighting unscaled.
         */
        public long expiration_timestamp_ms;
    }

}

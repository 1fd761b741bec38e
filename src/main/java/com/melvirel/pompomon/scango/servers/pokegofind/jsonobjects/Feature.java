/*
 * Gson form of a pokegofind feature: properties holds the pokemon number, end time and encounter
 * id as sent, and geometry holds its coordinates.
 */
package com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * One GeoJSON feature: a pokemon and its point.
 */
public class Feature {

    public Properties properties;
    public Geometry geometry;

    public static class Properties {
        public int pokemon;
        /**
         * end_time and encounter_id are kept as strings, as the JSON sends them.
         */
        public String end_time;
        public String encounter_id;
    }

    /**
     * coordinates is [longitude, latitude].
     */
    public static class Geometry {
        public List<Double> coordinates = new ArrayList<>();
    }

}

/*
 * features starts empty, so an answer without the key still gives a list to loop over.
 */
package com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A GeoJSON feature collection.
 */
public class MainJson {

    public List<Feature> features = new ArrayList<>();

}

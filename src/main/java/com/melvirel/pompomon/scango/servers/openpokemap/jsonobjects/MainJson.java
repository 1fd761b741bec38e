/*
 * Gson form of an OpenPokeMap search answer: a list of MapObject entries.
 */
package com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects;

import java.util.ArrayList;
import java.util.List;

public class MainJson {

    public List<MapObject> objects = new ArrayList<>();

}

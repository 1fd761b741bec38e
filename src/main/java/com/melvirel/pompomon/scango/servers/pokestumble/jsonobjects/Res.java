/*
 * Holds a map for keys not modelled as fields; the getter returns the live map itself.
 */
package com.melvirel.pompomon.scango.servers.pokestumble.jsonobjects;

import java.util.HashMap;
import java.util.Map;

/**
 * The "res" object of an entry. The client reads nothing from it.
 */
public class Res {

    private Map<String, Object> additionalProperties = new HashMap<>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

}

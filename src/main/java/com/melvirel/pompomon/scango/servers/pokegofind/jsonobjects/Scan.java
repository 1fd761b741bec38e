/*
 * Holds one scan's id, coordinates and progress string as public fields, plus a map for extra
 * named properties.
 */
package com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects;

import java.util.HashMap;
import java.util.Map;

public class Scan {


    public static final String FAILED = "failed";
    public static final String COMPLETE = "complete";
    public static final String INPROGRESS = "in_progress";

    public String scan_id;
    public Float latitude;
    public Float longitude;
    public String progress;

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Created with each instance, so the getter never returns null; setting an existing name
     * replaces its value.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

}

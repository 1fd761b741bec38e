/*
 * Immutable lat/lng pair; the constructor sets the package-private fields once.
 */
package com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects;

public class RequestLatLng {

    public RequestLatLng (Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    final Double lat;
    final Double lng;
}

/*
 * Holds a mutable latitude/longitude pair and renders it as "lat,lon" with six decimals each.
 */
package com.melvirel.pompomon.scango.items;

public final class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String toQueryString() {
        // String.format follows the default locale, which may use a comma as the decimal
        // separator; the replace keeps 48.1 as "48.100000".
        final String lat = String.format("%.6f", this.latitude).replace(",", ".");
        final String lon = String.format("%.6f", this.longitude).replace(",", ".");
        return lat + "," + lon;
    }
}

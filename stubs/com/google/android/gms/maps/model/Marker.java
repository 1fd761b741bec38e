// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK). Nothing is drawn: the
// marker's state is kept in public fields that tests read, and remove() takes it off its GoogleMap's
// markers list.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    public boolean visible;
    public boolean infoWindowShown;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public final String getId() {
        return id;
    }

    public final void setPosition(LatLng position) {
        this.position = position;
    }

    public final void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public final void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** As on the real map, one info window is open at a time. */
    public final void showInfoWindow() {
        for (Marker marker : map.markers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public final void hideInfoWindow() {
        infoWindowShown = false;
    }

    public final void remove() {
        infoWindowShown = false;
        map.markers.remove(this);
    }
}

// Stand-in for com.google.android.gms.maps.model.Polygon (Google Maps SDK). Nothing is drawn: the
// outline and colours are kept in public fields that tests read, and remove() takes it off its
// GoogleMap's polygons list.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    public final List<LatLng> points;
    public float strokeWidth;
    public int fillColor;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.strokeWidth = options.strokeWidth;
        this.fillColor = options.fillColor;
    }

    public final void setFillColor(int color) {
        this.fillColor = color;
    }

    public final void remove() {
        map.polygons.remove(this);
    }
}

// Stand-in for com.google.android.gms.maps.model.PolygonOptions (Google Maps SDK).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    float strokeWidth = 10.0f;
    int fillColor = 0;

    public PolygonOptions() {
    }

    public final PolygonOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public final PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public final PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}

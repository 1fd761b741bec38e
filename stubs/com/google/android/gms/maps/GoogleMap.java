// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK). No map is rendered: the
// markers, polygons, camera and listeners are kept in memory, where tests read them, and
// clickMarker/longPress play a user's tap on a marker and long press on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /** Markers on the map, in the order they were added; Marker.remove() takes one out. */
    public final List<Marker> markers = new ArrayList<>();
    /** Polygons on the map; Polygon.remove() takes one out. */
    public final List<Polygon> polygons = new ArrayList<>();
    /** Camera centre (null until the camera is first moved) and zoom level. */
    public LatLng cameraTarget;
    public float cameraZoom = 2.0f;
    public OnMarkerClickListener onMarkerClickListener;
    public OnMapLongClickListener onMapLongClickListener;

    private final UiSettings uiSettings = new UiSettings();
    private int markerCount;

    public GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        // Ids run m0, m1, ... as on the real map.
        Marker marker = new Marker(this, "m" + markerCount++, options);
        markers.add(marker);
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** The move has no duration here: the camera is moved and the callback finishes at once. */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /**
     * A tap on the marker. When no listener consumes it, the map does what the real one does:
     * centres the camera on the marker and opens its info window.
     */
    public final void clickMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.position));
            marker.showInfoWindow();
        }
    }

    /** A long press on the map at the given point. */
    public final void longPress(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }
}

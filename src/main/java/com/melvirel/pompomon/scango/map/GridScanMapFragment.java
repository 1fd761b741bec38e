/*
 * Draws a scan's hexagon grid on the map and recolors its cells as the scan service broadcasts
 * progress. startScanning registers a ScanReceiver for the scan actions and, when the service is
 * already running, rejoins that scan; onDestroy unregisters the same receiver. A SCANSTART
 * broadcast with coordinates calls drawScanArea, which adds one blue polygon per grid point and
 * keeps them in drawing order so that the npos extra of later broadcasts indexes them. Progress
 * broadcasts turn cells orange, green or red, and SCANDONE removes them all. The inherited
 * initialized flag is set by drawScanArea and cleared by the first progress or result, so earlier
 * cells are filled green once per grid.
 */
package com.melvirel.pompomon.scango.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.ScanRequestService;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.HexGrid;
import com.melvirel.pompomon.scango.items.ScanController;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

/**
 * Map that draws the hexagon grid of a scan and colors each cell according to broadcasts from the
 * scan service.
 */
public final class GridScanMapFragment extends BaseMapFragment {

    /**
     * Created and registered in startScanning; onDestroy unregisters this same instance.
     */
    ScanReceiver receiver;
    /**
     * Cells of the current grid in drawing order, so the cell at index i is the one broadcasts
     * send as npos i. Null until the first grid is drawn; after that the list is kept and emptied
     * rather than replaced.
     */
    ArrayList<Polygon> polygons;

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Pairs with the registration in startScanning.
        super.activity.unregisterReceiver( this.receiver );
        super.onDestroy();
    }

    @Override
    public final void startScanning() {
        // Only these actions reach the receiver; onReceive then picks the branch for each one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( "update.location.pokescanner.NEWPOKEMON" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANSTART" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANPROGRESSINIT" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANPROGRESSENDABORT" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANPROGRESSENDOK" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANDONE" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANWAIT" );
        intentFilter.addAction( "update.scanner.pokescanner.SCANWAITEND" );
        this.receiver = new ScanReceiver();
        // Registered on the activity, so onReceive runs on the main thread, where the map and its
        // polygons can be changed.
        super.activity.registerReceiver( this.receiver, intentFilter );

        // If the scan service is already running, the screen rejoins that scan: stop button,
        // camera at the saved location, and loading shown until a broadcast arrives.
        if (PokemonScanUtils.isServiceRunning(super.activity, ScanRequestService.class)) {
            scanControls.showStopButton();

            // Defaults to true and selects which saved location is used.
            boolean isScanYourPosition = PreferenceManager.getDefaultSharedPreferences(super.activity).getBoolean("isScanYourPosition", true);
            GeoPoint savedPoint = PokemonScanUtils.getSavedLocation(isScanYourPosition);
            LatLng cameraPosition = new LatLng(savedPoint.latitude, savedPoint.longitude);
            moveCameraTo( cameraPosition );

            // Loading stays on until a SCANSTART, a progress or result broadcast, a SCANWAITEND or
            // clearPolygons hides it.
            showLoading();
        }
    }

    @Override
    public final void moveCameraTo( LatLng latLng ) {
        // Fixed zoom of 16. Following is turned off so the user's own location does not pull the
        // camera away from the scan area.
        super.map.moveCamera( CameraUpdateFactory.newLatLngZoom(latLng, 16) );
        // The scan tutorial is shown on every camera move made through this method.
        super.showScanTutorial();
        super.followLocation = false;
    }

    /**
     * Removes every cell from the map and empties the list, keeping the list object for the next
     * grid. Also hides the loading state.
     */
    public final void clearPolygons() {
        super.hideLoading();
        // Before the first grid is drawn there is nothing to remove.
        if ( this.polygons != null ) {
            for (Polygon polygon : this.polygons) {
                polygon.remove();
            }
            // Emptied so that the next grid's cells start again at index 0.
            this.polygons.clear();
        }
    }

    /**
     * Colors every cell before the given index green. Example: position 3 colors cells 0, 1 and 2.
     */
    public final void markPolygonsDone( int position ) {
        // Requires position to be no more than the number of cells drawn.
        if ( this.polygons != null ) {
            for ( int i = 0; i < position; i++ ) {
                this.polygons.get(i).setFillColor( ContextCompat.getColor( super.activity, R.color.map_green ) );
            }
        }
    }

    /**
     * Colors one cell green on success or red on abort. On the first result after a new grid,
     * earlier cells are first marked done; clearing the flag makes that happen once per grid.
     */
    public final void markPolygonResult( int position, boolean success ) {
        // Any result ends the loading state, including one shown by SCANWAIT.
        super.hideLoading();
        // Example: right after a new grid, a result for position 4 first turns cells 0 to 3 green
        // and then colors cell 4.
        if ( super.initialized )
            markPolygonsDone( position );
        if ( this.polygons != null ) {
            // Cleared only when cells exist, so while no grid has been drawn a later result still
            // does the fill-in.
            super.initialized = false;
            if ( success ) {
                this.polygons.get(position).setFillColor(ContextCompat.getColor(super.activity, R.color.map_green));
            } else {
                this.polygons.get(position).setFillColor(ContextCompat.getColor(super.activity, R.color.map_red));
            }
        }
    }

    /**
     * Builds the grid around location from the saved radius and cell area and replaces any grid on
     * the map with new blue cells. Called from the SCANSTART branch of the receiver.
     */
    public final void drawScanArea( GeoPoint location ) {
        // Marks a fresh grid so the first progress broadcast fills in all earlier cells as done.
        super.initialized = true;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(super.activity);
        // -1 when no service type is saved, which makes the area key below meters_area_scan_-1.
        int serviceType = preferences.getInt("service_type", -1);
        // The radius setting is turned into the int passed to gridPoints through
        // ScanController.RADIUS_CODES.
        int radius = ScanController.RADIUS_CODES.get( preferences.getString("idRadiusScan", "") );
        // Cell area is read from a per-service key; for example, service type 2 reads
        // meters_area_scan_2. It is -1 when unset.
        double area = preferences.getFloat("meters_area_scan_" + serviceType, -1);

        // The same HexGrid gives both the cell centers and the vertices of each cell, so the
        // shapes match the layout.
        HexGrid hexGrid = new HexGrid(location, area);
        ArrayList<GeoPoint> gridPoints= hexGrid.gridPoints(
                location,
                radius
        );

        // The list is created once. Any previous grid is removed before the new one is drawn.
        if ( this.polygons == null )
            this.polygons = new ArrayList<>();
        if (this.polygons.size() > 0)
            this.clearPolygons();

        for (GeoPoint gridPoint : gridPoints) {
            // Each cell is drawn from its first six vertices, with no outline, and starts blue.
            ArrayList<LatLng> vertices = hexGrid.hexagonVertices( gridPoint );
            PolygonOptions options = new PolygonOptions()
                    .add(
                            vertices.get(0),
                            vertices.get(1),
                            vertices.get(2),
                            vertices.get(3),
                            vertices.get(4),
                            vertices.get(5)
                    )
                    .strokeWidth(0)
                    .fillColor(ContextCompat.getColor(this.activity, R.color.map_blue));
            // A cell's index in this list is what the npos extra of the progress broadcasts refers
            // to.
            this.polygons.add(this.map.addPolygon(options));
        }
    }

    /**
     * Receives the scan actions registered in startScanning and matches each one
     * case-insensitively.
     */
    public final class ScanReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shared by the three branches that read npos.
            int i;
            if (intent.getAction().equalsIgnoreCase("update.location.pokescanner.NEWPOKEMON"))
                refreshPokemonMarkers();
            if ( intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANSTART") ) {
                hideLoading();
                // Without both coordinates, no grid is drawn, but loading is still hidden.
                if ( intent.hasExtra("lat") && intent.hasExtra("lon")) {
                    // The 0 defaults are never used, since both extras were checked just above.
                    double lat = intent.getDoubleExtra("lat", 0);
                    double lon = intent.getDoubleExtra("lon", 0);
                    GeoPoint location = new GeoPoint(lat, lon);
                    drawScanArea( location );
                }
            }
            if ( intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANPROGRESSINIT") ) {
                // The current cell turns orange. On the first progress after a new grid, all
                // earlier cells are marked green first.
                if ( intent.hasExtra("npos") ) {
                    // The 0 default is never used, since hasExtra was checked.
                    i = intent.getIntExtra("npos", 0);
                    hideLoading();
                    if ( initialized )
                        markPolygonsDone( i );
                    if ( polygons != null ) {
                        initialized = false;
                        // npos must be a valid index into polygons, the same rule
                        // markPolygonResult keeps.
                        polygons.get(i).setFillColor( ContextCompat.getColor( activity, R.color.map_orange ) );
                    }
                }
            }
            if ( intent.getAction().equalsIgnoreCase( "update.scanner.pokescanner.SCANPROGRESSENDOK" ) ) {
                if ( intent.hasExtra("npos") ) {
                    i = intent.getIntExtra( "npos", 0 );
                    // markPolygonResult also hides loading and does the once-per-grid fill-in.
                    markPolygonResult( i, true );
                }
            }
            if ( intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANPROGRESSENDABORT") ) {
                if ( intent.hasExtra("npos") ) {
                    i = intent.getIntExtra("npos", 0);
                    markPolygonResult(i, false);
                }
            }
            // Scan finished: the grid is removed and the scan button is shown again.
            if( intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANDONE") ) {
                // clearPolygons also hides loading.
                clearPolygons();
                scanControls.showScanButton();
            }
            if ( intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANWAIT") ) {
                // Shown while the service waits; SCANWAITEND hides it again.
                showLoading();
            }
            if ( intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANWAITEND") ) {
                hideLoading();
            }
        }
    }
}

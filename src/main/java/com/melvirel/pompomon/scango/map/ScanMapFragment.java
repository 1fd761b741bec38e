/*
 * Map fragment that shows the progress of a background scan. startScanning registers a broadcast
 * receiver for six scanner actions. If the scan service is already running, it also restores the
 * stop button, the camera position and the loading state. The receiver refreshes pokemon markers,
 * draws the scanned area as a blue polygon at the scan centre, turns it green on progress, removes
 * it when the scan is done and toggles the loading indicator. At most one polygon is kept in
 * scanArea, and onDestroy unregisters the receiver.
 */
package com.melvirel.pompomon.scango.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.melvirel.pompomon.scango.CrowdRequestService;
import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.ScanController;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

public final class ScanMapFragment
  extends BaseMapFragment
{
  /**
   * Created and registered in startScanning and unregistered in onDestroy, so startScanning must
   * have run before the fragment is destroyed.
   */
  ScanMapFragment.ScannerReceiver receiver;
  /**
   * The polygon currently drawn, or null when no area is shown.
   */
  Polygon scanArea;
  
  public final void clearScanArea()
  {
    // Also hides the loading indicator, so every path that clears the area ends loading too.
    hideLoading();
    if (this.scanArea != null)
    {
      this.scanArea.remove();
      this.scanArea = null;
    }
  }
  
  public final void drawScanArea(GeoPoint center)
  {
    // The radius code saved under idRadiusScan is looked up in ScanController.RADIUS_CODES to get
    // the argument that getSearchPolygon takes.
    String radiusCode = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("idRadiusScan", "");
    ArrayList<LatLng> searchPolygon = PokemonScanUtils.getSearchPolygon(center, ScanController.RADIUS_CODES.get(radiusCode));
    // Any existing area is cleared first so that only one polygon is on the map. Clearing also
    // hides the loading indicator.
    if (this.scanArea != null) {
      clearScanArea();
    }
    // Only the first four points are used, so getSearchPolygon must return at least four. A stroke
    // width of zero draws the area as fill only.
    PolygonOptions polygonOptions = new PolygonOptions().add(new LatLng[] { searchPolygon.get(0), searchPolygon.get(1), searchPolygon.get(2), searchPolygon.get(3) }).strokeWidth(0.0F).fillColor(ContextCompat.getColor(this.activity, R.color.map_blue));
    this.scanArea = this.map.addPolygon(polygonOptions);
  }
  
  @Override
  public final void moveCameraTo(LatLng position)
  {
    // Zoom level 12 is applied at once, without animation.
    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12.0F));
    showScanTutorial();
    // Turned off so the camera stays at this position instead of following the player.
    this.followLocation = false;
  }
  
  @Override
  public final void onDestroy()
  {
    this.activity.unregisterReceiver(this.receiver);
    super.onDestroy();
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
  }
  
  @Override
  public final void startScanning()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("update.location.pokescanner.NEWPOKEMON");
    filter.addAction("update.scanner.pokescanner.SCANSTART");
    filter.addAction("update.scanner.pokescanner.SCANPROGRESS");
    filter.addAction("update.scanner.pokescanner.SCANDONE");
    filter.addAction("update.scanner.pokescanner.SCANWAIT");
    filter.addAction("update.scanner.pokescanner.SCANWAITEND");
    this.receiver = new ScanMapFragment.ScannerReceiver();
    this.activity.registerReceiver(this.receiver, filter);
    // Restore the scanning UI if the scan service is already running
    if (PokemonScanUtils.isServiceRunning(this.activity, CrowdRequestService.class))
    {
      this.scanControls.showStopButton();
      // The flag defaults to true when unset and is passed on to getSavedLocation.
      boolean isScanYourPosition = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("isScanYourPosition", true);
      GeoPoint savedPoint = PokemonScanUtils.getSavedLocation(isScanYourPosition);
      LatLng position = new LatLng(savedPoint.latitude, savedPoint.longitude);
      moveCameraTo(position);
      showLoading();
    }
  }
  
  /**
   * Each action is checked in its own if and compared ignoring case, so a broadcast runs only the
   * block for its own action.
   */
  public final class ScannerReceiver
    extends BroadcastReceiver
  {
    public ScannerReceiver() {}
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equalsIgnoreCase("update.location.pokescanner.NEWPOKEMON")) {
        ScanMapFragment.this.refreshPokemonMarkers();
      }
      if (intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANSTART"))
      {
        ScanMapFragment.this.hideLoading();
        // Loading is hidden even when the start broadcast carries no coordinates. The area is
        // drawn only when both lat and lon extras are present, so the 0.0 defaults are never used.
        if ((intent.hasExtra("lat")) && (intent.hasExtra("lon")))
        {
          GeoPoint scanCenter = new GeoPoint(intent.getDoubleExtra("lat", 0.0D), intent.getDoubleExtra("lon", 0.0D));
          ScanMapFragment.this.drawScanArea(scanCenter);
        }
      }
      if (intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANPROGRESS")) {
        // A progress broadcast changes nothing when no area is drawn.
        if (ScanMapFragment.this.scanArea != null) {
          ScanMapFragment.this.scanArea.setFillColor(ContextCompat.getColor(ScanMapFragment.this.activity, R.color.map_green));
        }
      }
      if (intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANDONE"))
      {
        // When the scan is done, the area is removed, loading is hidden and the scan button comes
        // back.
        ScanMapFragment.this.clearScanArea();
        ScanMapFragment.this.scanControls.showScanButton();
      }
      if (intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANWAIT")) {
        ScanMapFragment.this.showLoading();
      }
      if (intent.getAction().equalsIgnoreCase("update.scanner.pokescanner.SCANWAITEND")) {
        ScanMapFragment.this.hideLoading();
      }
    }
  }
}

/*
 * Map camera animation callback. When a move finishes, it switches the owner's scan controls into
 * scan mode at the screen centre and points them at the destination marker. A cancelled move
 * changes nothing.
 */
package com.melvirel.pompomon.scango.map;

import android.graphics.Point;
import android.view.Display;

import com.google.android.gms.maps.GoogleMap;

final class CameraCallback
  implements GoogleMap.CancelableCallback
{
  final BaseMapFragment owner;
  
  CameraCallback(BaseMapFragment mapFragment)
  {
    this.owner = mapFragment;
  }
  
  @Override
  public final void onCancel() {}
  
  @Override
  public final void onFinish()
  {
    Display display = this.owner.activity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    // The centre is half the default display size, so a 1080x1920 display gives the point (540,
    // 960).
    this.owner.scanControls.showScanMode(false, new Point(size.x / 2, size.y / 2));
    this.owner.scanControls.scanMarker = this.owner.destinationMarker;
  }
}

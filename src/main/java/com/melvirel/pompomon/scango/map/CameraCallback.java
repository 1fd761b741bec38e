package com.melvirel.pompomon.scango.map;

import android.graphics.Point;
import android.view.Display;

import com.google.android.gms.maps.GoogleMap;

final class CameraCallback
  implements GoogleMap.CancelableCallback
{
  final BaseMapFragment owner;
  
  CameraCallback(BaseMapFragment paramMapFragment)
  {
    this.owner = paramMapFragment;
  }
  
  @Override
  public final void onCancel() {}
  
  @Override
  public final void onFinish()
  {
    // Runs once the camera move finishes; a cancelled move does not enter scan mode.
    Display localDisplay = this.owner.activity.getWindowManager().getDefaultDisplay();
    Point localPoint = new Point();
    localDisplay.getSize(localPoint);
    // Integer halves of the screen size, e.g. 1080x1920 gives the centre point (540, 960).
    float f1 = localPoint.x / 2;
    float f2 = localPoint.y / 2;
    this.owner.scanControls.showScanMode(false, new Point((int)f1, (int)f2));
    this.owner.scanControls.scanMarker = this.owner.destinationMarker;
  }
}

package com.melvirel.pompomon.scango.map;

import android.view.View;

/**
 * This click only clears the map selection.
 */
final class RefreshClickListener
  implements View.OnClickListener
{
  final BaseMapFragment owner;
  
  RefreshClickListener(BaseMapFragment mapFragment)
  {
    this.owner = mapFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.owner.clearSelection();
  }
}

package com.melvirel.pompomon.scango.map;

import android.view.View;

/**
 * This click only clears the map selection.
 */
final class RefreshClickListener
  implements View.OnClickListener
{
  final BaseMapFragment owner;
  
  RefreshClickListener(BaseMapFragment paramMapFragment)
  {
    this.owner = paramMapFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.owner.clearSelection();
  }
}

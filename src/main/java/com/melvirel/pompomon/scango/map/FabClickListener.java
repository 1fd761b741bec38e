/*
 * Floating button click handler. It hides the tutorial showcase if one is shown, opens the
 * activity's navigation drawer and clears the map's current selection.
 */
package com.melvirel.pompomon.scango.map;

import android.view.View;

import com.melvirel.pompomon.scango.TabsActivity;

final class FabClickListener
  implements View.OnClickListener
{
  final BaseMapFragment owner;
  
  FabClickListener(BaseMapFragment mapFragment)
  {
    this.owner = mapFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (this.owner.showcaseView != null) {
      this.owner.showcaseView.hide();
    }
    // The owner's activity must be a TabsActivity for this cast to succeed.
    TabsActivity tabsActivity = (TabsActivity)this.owner.activity;
    tabsActivity.drawerLayout.openDrawer(tabsActivity.drawerList);
    this.owner.clearSelection();
  }
}

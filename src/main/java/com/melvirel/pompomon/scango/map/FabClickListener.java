package com.melvirel.pompomon.scango.map;

import android.view.View;

import com.melvirel.pompomon.scango.TabsActivity;

/**
 * The hosting activity must be a TabsActivity.
 */
final class FabClickListener
  implements View.OnClickListener
{
  final BaseMapFragment owner;
  
  FabClickListener(BaseMapFragment paramMapFragment)
  {
    this.owner = paramMapFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.showcaseView != null) {
      this.owner.showcaseView.hide();
    }
    TabsActivity localTabsActivity = (TabsActivity)this.owner.activity;
    // Any showcase overlay is hidden before this call, and the selection is cleared after it.
    localTabsActivity.drawerLayout.openDrawer(localTabsActivity.drawerList);
    this.owner.clearSelection();
  }
}

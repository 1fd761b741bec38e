/*
 * Keeps the pager in step with the tab bar by moving it to the position of each newly selected
 * tab.
 */
package com.melvirel.pompomon.scango;

import android.support.design.widget.TabLayout;

final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    final TabsActivity activity;

    TabSelectionListener(TabsActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.activity.pager.setCurrentItem(tab.getPosition());
    }
}

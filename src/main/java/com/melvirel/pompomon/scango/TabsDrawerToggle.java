/*
 * Drawer toggle for the tabs activity that invalidates the options menu whenever the drawer
 * finishes opening or closing, so the menu is rebuilt for the new drawer state.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

final class TabsDrawerToggle extends ActionBarDrawerToggle {

    final TabsActivity activity;

    TabsDrawerToggle(TabsActivity activity, Activity hostActivity, DrawerLayout drawerLayout){
        // The superclass is wired to hostActivity and the drawer layout, while menu invalidation
        // goes to the separately passed activity.
        super(hostActivity, drawerLayout);
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        this.activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        this.activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }
}

package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

final class TabsDrawerToggle extends android.support.v7.a.b_2{

    final TabsActivity activity;

    TabsDrawerToggle(TabsActivity activity, Activity activity2, DrawerLayout drawerLayout){
        super(activity2, drawerLayout);
        this.activity = activity;
    }

    @Override
    public final void a() {
        this.activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }

    @Override
    public final void b() {
        this.activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }
}

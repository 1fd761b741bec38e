package com.melvirel.pompomon.scango;

import android.support.design.widget.TabLayout;

final class TabSelectionListener implements android.support.design.widget.TabLayout.b_2 {

    final TabsActivity activity;

    TabSelectionListener(TabsActivity activity){
        this.activity = activity;
    }

    @Override
    public final void a(TabLayout.e tab) {
        this.activity.pager.setCurrentItem(tab.e);
    }
}

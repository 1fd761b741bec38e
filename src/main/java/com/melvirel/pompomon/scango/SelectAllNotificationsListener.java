/*
 * Copies a select-all notifications checkbox into fp_current with enableAllNoti or disableAllNoti.
 * It then updates the enabledNoti flag of the list rows and tells the adapter to redraw.
 */
package com.melvirel.pompomon.scango;

import android.view.View;
import android.widget.CheckBox;

final class SelectAllNotificationsListener implements View.OnClickListener {
    final NewOrEditFilterProfileActivity activity;

    SelectAllNotificationsListener(NewOrEditFilterProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        if(cb.isChecked()){
            activity.fp_current.enableAllNoti();
            for(int i = 0; i < activity.filter_data.size(); i++) {
                // List index i maps to filter number i+1 in fp_current, so row 0 is filter 1. Only
                // rows whose filter is enabled get their shown notification flag changed; the
                // others keep their current flag.
                if(activity.fp_current.isEnabled(i+1)) {
                    NewOrEditFilterProfileActivity.FilterItem filter = activity.filter_data.get(i);
                    filter.enabledNoti = true;
                    activity.filter_data.set(i, filter);
                }
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.fp_current.disableAllNoti();
            for(int i = 0; i < activity.filter_data.size(); i++) {
                if(activity.fp_current.isEnabled(i+1)) {
                    NewOrEditFilterProfileActivity.FilterItem filter = activity.filter_data.get(i);
                    filter.enabledNoti = false;
                    activity.filter_data.set(i, filter);
                }
            }
            activity.adapter.notifyDataSetChanged();
        }
        cb.setChecked(cb.isChecked());

    }
}

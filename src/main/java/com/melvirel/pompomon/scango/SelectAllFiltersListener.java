/*
 * Copies a select-all checkbox into both the profile model and the on-screen list. Checking
 * enables every filter in fp_current and sets enabledOnMap on each FilterItem; unchecking clears
 * both. The adapter is then told to redraw.
 */
package com.melvirel.pompomon.scango;

import android.view.View;
import android.widget.CheckBox;

final class SelectAllFiltersListener implements View.OnClickListener {
    final NewOrEditFilterProfileActivity activity;

    SelectAllFiltersListener(NewOrEditFilterProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        if(cb.isChecked()){
            activity.fp_current.enableAll();
            for(int i = 0; i < activity.filter_data.size(); i++) {
                NewOrEditFilterProfileActivity.FilterItem filter = activity.filter_data.get(i);
                filter.enabledOnMap = true;
                // set stores the same object it just read, so the list is changed in place, and
                // only notifyDataSetChanged makes the rows show the new flags.
                activity.filter_data.set(i, filter);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.fp_current.disableAll();
            for(int i = 0; i < activity.filter_data.size(); i++) {
                NewOrEditFilterProfileActivity.FilterItem filter = activity.filter_data.get(i);
                filter.enabledOnMap = false;
                activity.filter_data.set(i, filter);
            }
            activity.adapter.notifyDataSetChanged();
        }
        cb.setChecked(cb.isChecked());

    }
}

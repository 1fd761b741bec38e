/*
 * Keeps a filter profile's notification setting and its list row in step when a row's checkbox is
 * clicked. The checkbox tag holds the Pokémon id passed to fp_current, and position selects the
 * FilterItem whose enabledNoti flag is updated. The activity's adapter is then told to redraw.
 */
package com.melvirel.pompomon.scango;

import android.view.View;
import android.widget.CheckBox;

final class NotiFilterCheckListener implements View.OnClickListener
{
	final NewOrEditFilterProfileActivity.FilterListAdapter holder;
	final int position;

	NotiFilterCheckListener(NewOrEditFilterProfileActivity.FilterListAdapter holder, int position)
	{
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		// A checkbox has already toggled when its click listener runs, so isChecked gives the new
		// state; the cast requires that this listener is attached only to CheckBox views.
		CheckBox checkBox = (CheckBox) v;
		if (checkBox.isChecked()){
			holder.activity.fp_current.enableNotiId((Integer) checkBox.getTag());
			NewOrEditFilterProfileActivity.FilterItem item = holder.items.get(position);
			item.enabledNoti = true;
			holder.items.set(position, item);
		} else {
			holder.activity.fp_current.disableNotiId((Integer) checkBox.getTag());
			NewOrEditFilterProfileActivity.FilterItem item = holder.items.get(position);
			item.enabledNoti = false;
			holder.items.set(position, item);
		}
		checkBox.setChecked(checkBox.isChecked());
		holder.activity.adapter.notifyDataSetChanged();
	}
}

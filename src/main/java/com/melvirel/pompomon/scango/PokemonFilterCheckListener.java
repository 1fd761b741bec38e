/*
 * Keeps a filter profile's map visibility and its list row in step when a row's checkbox is
 * clicked. The checkbox tag holds the Pokémon id given to fp_current, and position selects the
 * FilterItem whose enabledOnMap flag is updated before the adapter redraws.
 */
package com.melvirel.pompomon.scango;

import android.view.View;
import android.widget.CheckBox;

final class PokemonFilterCheckListener implements View.OnClickListener
{
	final NewOrEditFilterProfileActivity.FilterListAdapter holder;
	final int position;

	PokemonFilterCheckListener(NewOrEditFilterProfileActivity.FilterListAdapter holder, int position)
	{
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		CheckBox checkBox = (CheckBox) v;
		if (checkBox.isChecked()){
			// isChecked already reflects the click, so a newly ticked box enables the id and an
			// unticked one disables it.
			holder.activity.fp_current.enableId((Integer) checkBox.getTag());
			NewOrEditFilterProfileActivity.FilterItem item = holder.items.get(position);
			item.enabledOnMap = true;
			holder.items.set(position, item);
		} else {
			holder.activity.fp_current.disableId((Integer) checkBox.getTag());
			NewOrEditFilterProfileActivity.FilterItem item = holder.items.get(position);
			item.enabledOnMap = false;
			holder.items.set(position, item);
		}
		checkBox.setChecked(checkBox.isChecked());
		holder.activity.adapter.notifyDataSetChanged();
	}
}

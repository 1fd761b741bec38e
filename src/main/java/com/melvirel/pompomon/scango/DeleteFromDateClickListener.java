/*
 * Handles a click by storing 12 in the given activity's selectedField, then asking that activity
 * to open its date picker.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class DeleteFromDateClickListener implements View.OnClickListener
{
	final SpawnActivity activity;

	DeleteFromDateClickListener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 12;
		activity.showDatePicker();
	}
}

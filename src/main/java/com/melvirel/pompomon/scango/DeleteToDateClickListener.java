/*
 * Handles a click by storing 13 in the given activity's selectedField, then asking that activity
 * to open its date picker.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class DeleteToDateClickListener implements View.OnClickListener
{
	final SpawnActivity activity;

	DeleteToDateClickListener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 13;
		activity.showDatePicker();
	}
}

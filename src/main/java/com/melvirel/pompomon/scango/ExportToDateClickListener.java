/*
 * Handles a click by storing 11 in the given activity's selectedField, then asking that activity
 * to open its date picker.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class ExportToDateClickListener implements View.OnClickListener
{
	final SpawnActivity activity;

	ExportToDateClickListener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 11;
		activity.showDatePicker();
	}
}

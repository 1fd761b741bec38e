/*
 * Handles a click by storing 10 in the given activity's selectedField, then asking that activity
 * to open its date picker.
 */
package com.melvirel.pompomon.scango;

import android.view.View;

final class ExportFromDateClickListener implements View.OnClickListener
{
	final SpawnActivity activity;

	ExportFromDateClickListener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 10;
		activity.showDatePicker();
	}
}

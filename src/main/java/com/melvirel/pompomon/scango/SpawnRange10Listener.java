package com.melvirel.pompomon.scango;

import android.view.View;

final class SpawnRange10Listener implements View.OnClickListener
{
	final SpawnActivity activity;

	SpawnRange10Listener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 10;
		activity.showDatePicker();
	}
}

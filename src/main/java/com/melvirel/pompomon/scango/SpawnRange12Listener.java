package com.melvirel.pompomon.scango;

import android.view.View;

final class SpawnRange12Listener implements View.OnClickListener
{
	final SpawnActivity activity;

	SpawnRange12Listener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 12;
		activity.showDatePicker();
	}
}

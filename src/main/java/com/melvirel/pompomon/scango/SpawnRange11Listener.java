package com.melvirel.pompomon.scango;

import android.view.View;

final class SpawnRange11Listener implements View.OnClickListener
{
	final SpawnActivity activity;

	SpawnRange11Listener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 11;
		activity.showDatePicker();
	}
}

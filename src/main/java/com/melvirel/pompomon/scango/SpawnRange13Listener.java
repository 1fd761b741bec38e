package com.melvirel.pompomon.scango;

import android.view.View;

final class SpawnRange13Listener implements View.OnClickListener
{
	final SpawnActivity activity;

	SpawnRange13Listener(SpawnActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View v)
	{
		activity.selectedField = 13;
		activity.showDatePicker();
	}
}

package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener
{
	final SpawnActivity activity;

	NoOpDialogClickListener2(SpawnActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{

	}
}

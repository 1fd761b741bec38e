/*
 * Dialog button handler with an empty body; the stored activity is never used.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	final SpawnActivity activity;

	NoOpDialogClickListener(SpawnActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{

	}
}

/*
 * Dialog button handler that only dismisses the dialog; the stored activity is never read.
 */
package com.melvirel.pompomon.scango;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final NewOrEditFilterProfileActivity activity;

	DialogDismissListener(NewOrEditFilterProfileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}

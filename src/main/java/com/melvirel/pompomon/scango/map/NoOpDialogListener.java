package com.melvirel.pompomon.scango.map;

import android.content.DialogInterface;

/**
 * Dialog button handler that takes no action of its own.
 */
final class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  final MapHolder owner;
  
  NoOpDialogListener(MapHolder mapHolder)
  {
    this.owner = mapHolder;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}

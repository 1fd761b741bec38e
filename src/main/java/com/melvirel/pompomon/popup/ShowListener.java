package com.melvirel.pompomon.popup;

import android.content.DialogInterface;

/**
 * The listener for whenever the {@link Popup} is shown. It takes no action.
 *
 */
final class ShowListener implements DialogInterface.OnShowListener
  {

    final Popup     popup;

    /**
     * Constructor.
     *
     * @param popup
     *          The {@link Popup} for which this is a show listener.
     */
    ShowListener( final Popup popup )
      {
        this.popup = popup;
      }

    /**
     * {@inheritDoc}
     *
     * @param dialog
     */
    @Override
    public final void onShow( final DialogInterface dialog )
      {
      }

  }

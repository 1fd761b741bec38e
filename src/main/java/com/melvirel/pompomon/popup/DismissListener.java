package com.melvirel.pompomon.popup;

import android.content.DialogInterface;

/**
 * The listener for whenever the {@link Popup} is dismissed. If the
 * {@link Popup} has a dismiss callback, this listener notifies it.
 *
 */
final class DismissListener implements DialogInterface.OnDismissListener
  {

    final Popup         popup;

    /**
     * Constructor.
     *
     * @param popup
     *          The {@link Popup} for which this is a dismiss listener.
     */
    DismissListener( final Popup popup )
      {
        this.popup = popup;
      }

    /**
     * {@inheritDoc}
     *
     * @param dialog
     *
     */
    @Override
    public final void onDismiss( final DialogInterface dialog )
      {
        // The callback is optional. Without one, dismissal happens with no notification.
        if ( this.popup.dismissCallback != null )
          {
            this.popup.dismissCallback.onDismissed( );
          }
      }

  }

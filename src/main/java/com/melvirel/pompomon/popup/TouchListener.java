package com.melvirel.pompomon.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the popup on touch when dismissOnTouch is set and a dialog exists.
 */
final class TouchListener implements View.OnTouchListener
  {

    final Popup popup;

    /**
     * Constructor.
     *
     * @param popup
     *          The {@link Popup} for which this is a touch listener.
     */
    TouchListener( final Popup popup )
      {
        this.popup = popup;
      }

    /**
     * {@inheritDoc}
     *
     * @param view
     * @param event
     */
    @Override
    public final boolean onTouch( final View view, final MotionEvent event )
      {
        if ( this.popup.dismissOnTouch )
          {
            if ( this.popup.dialog != null )
              {
                this.popup.dismiss( );
              }
          }
        // Returns false so the touch is never consumed and still reaches the view.
        return false;
      }

  }

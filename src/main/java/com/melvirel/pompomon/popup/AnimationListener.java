package com.melvirel.pompomon.popup;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;

/**
 * The listener for whenever a hide animation of the {@link Popup} begins or
 * ends.
 *
 */
final class AnimationListener implements Animator.AnimatorListener
  {

        final Popup     popup;

        /**
         * Constructor.
         *
         * @param popup
         *          The {@link Popup} for which this is an animation listener.
         */
        AnimationListener( final Popup popup )
          {
            this.popup = popup;
          }

        /**
         * {@inheritDoc}
         * <p>
         * This method has no action.
         *
         * @param animation
         */
        @Override
        public final void onAnimationStart( final Animator animation )
          {
            // do nothing
          }

        /**
         * {@inheritDoc}
         * <p>
         * This method attempts to dismiss the {@link Popup}.
         *
         * @param animation
         */
        @Override
        public final void onAnimationEnd( final Animator animation )
          {
            // Dismisses only when the context is an Activity. For any other context the dialog
            // stays open after the hide animation.
            if ( this.popup.context != null
                    && ( this.popup.context instanceof Activity ) )
              {
                // From API 17 isDestroyed is available, and dismissing the dialog of a destroyed
                // Activity is skipped.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                  {
                    if ( !( (Activity) this.popup.context ).isDestroyed( ) )
                      {
                        this.popup.dialog.dismiss( );
                      }
                  }
                else
                  {
                    // Older versions cannot check isDestroyed, so dismiss is attempted and any
                    // exception is swallowed.
                    try{
                    this.popup.dialog.dismiss( );
                  } catch (IllegalArgumentException e)
                    {
                        //do nothing
                    } catch (Exception e)
                    {
                        //do nothing
                    } finally {
                        // Only this branch clears dialog. On API 17 and later the reference is
                        // kept after dismissal.
                        this.popup.dialog = null;
                    }
                  }
              }
          }

        /**
         * {@inheritDoc}
         * <p>
         * This method has no action.
         *
         * @param animation
         */
        @Override
        public final void onAnimationCancel( final Animator animation )
          {
            // do nothing
          }

        /**
         * {@inheritDoc}
         * <p>
         * This method has no action.
         *
         * @param animation
         */
        @Override
        public final void onAnimationRepeat( final Animator animation )
          {
            // do nothing
          }

  }

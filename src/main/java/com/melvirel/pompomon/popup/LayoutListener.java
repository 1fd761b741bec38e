/*
 * Positions the popup's views on every global layout pass: the highlight view is centered on the
 * anchor location, and the content view is placed on the side given by the position code (0 top, 1
 * bottom, 2 left, 3 right). The content is then slid along the other axis so it stays between the
 * screen edges and its layout margins. All inputs (anchorLocation, position, both views, screen
 * size helpers) are read from the shared Popup, so they must be set before layout happens.
 * Vertical coordinates are shifted up by the status bar height unless the popup is full screen.
 */
package com.melvirel.pompomon.popup;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * The listener that positions the views of the {@link Popup} on each layout
 * pass.
 *
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
  {

    final Popup         popup;

    /**
     * Constructor.
     *
     * @param popup
     *          The {@link Popup} for which this is a layout listener.
     */
    LayoutListener( final Popup popup )
      {
        this.popup = popup;
      }

    /**
     * Centers the highlight view on the anchor location, places the content
     * view on the side given by the {@link Popup}'s position and keeps it
     * within the screen and its margins.
     */
    @Override
    public final void onGlobalLayout()
      {
          final Popup popup = this.popup;
          final int[] location = this.popup.anchorLocation;
          // In full screen the offset is 0; otherwise every Y computed below is lowered by the
          // status bar height.
          final float margin = popup.isFullScreen() ? 0 : popup.getStatusBarHeight();

          // center by default
          popup.highlightView.setX( (float) ( location[0] - popup.highlightView.getWidth() / 2 ) );
          popup.highlightView.setY( (float) ( location[1] - popup.highlightView.getHeight() / 2 - margin ) );

          // Any other position value leaves the content view untouched on both axes, since the
          // second switch below ignores it too.
          switch ( popup.position )
            {
            case 0: // top
              // Example: anchor y 500, highlight height 100, content height 200, margin 50 gives
              // 500 - 200 - 50 - 50 = 200, so the content's bottom edge meets the highlight's top
              // edge at 400.
              popup.contentView.setY( (float) ( location[1] - popup.contentView.getHeight() - margin - popup.highlightView.getHeight() / 2 ) );
              break;
            case 1: // bottom
              // With the same numbers, 500 - 50 - 50 + 100 = 500, which is the highlight's bottom
              // edge (it spans 400 to 500).
              popup.contentView.setY( (float) ( location[1] - popup.highlightView.getHeight() / 2 - margin + popup.highlightView.getHeight() ) );
              break;
            case 2: // left
              // Horizontal placement uses no status bar offset.
              popup.contentView.setX( (float) ( location[0] - popup.contentView.getWidth() - popup.highlightView.getWidth() / 2 ) );
              break;
            case 3: // right
              popup.contentView.setX( (float) ( location[0] + popup.highlightView.getWidth() / 2 ) );
              break;
            default:
              break;
            }

          // The cast requires the content view to sit in a RelativeLayout; any other parent's
          // params would throw ClassCastException.
          final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popup.contentView.getLayoutParams();
          int loc = 0;
          int span = 0;
          int bound = 0;
          int remain = 0;
          int size = 0;
          switch ( popup.position )
            {
            case 0: // top
            case 1: // bottom
              // Reads back the X just set above, so this is the highlight's center, truncated to
              // int.
              loc = (int) ( popup.highlightView.getX() + popup.highlightView.getWidth() / 2 );
              span = popup.contentView.getWidth();
              bound = popup.getScreenWidth();
              remain = bound - loc;
              // size is the room right of the center after the right margin; remain is then reused
              // for the room left of the center after the left margin.
              size = remain - params.rightMargin;
              remain = loc - params.leftMargin;

              // Example: screen 1080, margins 20, content width 400. A center at 100 gives remain
              // 80 and size 960, so the content is pinned at the left margin, x 20. A center at
              // 1000 gives remain 980 and size 60, so x = 1080 - 420 = 660.
              if ( ( span / 2 <= remain ) && ( span / 2 <= size ) )
                {
                  loc = loc - span / 2;
                }
              else if ( remain <= size )
                {
                  loc = params.leftMargin;
                }
              else
                {
                  loc = bound - ( params.rightMargin + span );
                }

              popup.contentView.setX( (float) loc );
              break;
            case 2: // left
            case 3: // right
              // Same fitting as above, but on the vertical axis with the top and bottom margins
              // and the screen height.
              loc = (int) ( popup.highlightView.getY() + popup.highlightView.getHeight() / 2 );
              span = popup.contentView.getHeight();
              bound = popup.getScreenHeight();
              remain = bound - loc;
              size = remain - params.bottomMargin;
              remain = loc - params.topMargin;

              if ( ( span / 2 <= remain ) && ( span / 2 <= size ) )
                {
                  loc = loc - span / 2;
                }
              else if ( remain <= size )
                {
                  loc = params.topMargin;
                }
              else
                {
                  loc = bound - ( params.bottomMargin + span );
                }

              popup.contentView.setY( (float) loc );
              break;
            default:
              break;
            }

      }

  }

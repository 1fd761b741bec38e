package com.melvirel.pompomon.popup;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * A tooltip shown in a dialog over the whole screen: a highlight ring
 * centred on an anchor and a content view placed on one side of it.
 * {@link LayoutListener} positions both on each layout pass.
 *
 */
public final class Popup
  {

    /**
     * Told when the {@link Popup} has been dismissed.
     */
    public interface DismissCallback
      {
        void onDismissed( );
      }

    // Highlight size when no anchor view gives one, and the ring width, in dp.
    private static final int DEFAULT_HIGHLIGHT_DP = 48;
    private static final int RING_DP = 4;

    final Context         context;
    public Dialog         dialog;
    public DismissCallback dismissCallback;
    /**
     * Screen point the highlight is centred on.
     */
    public int[]          anchorLocation;
    View                  highlightView;
    View                  contentView;
    View                  anchorView;
    RelativeLayout        layout;
    /**
     * 0 top, 1 bottom, 2 left, 3 right of the highlight.
     */
    int                   position;
    int                   highlightColor;
    boolean               dismissOnTouch;
    boolean               cancelable;
    boolean               highlightVisible;
    boolean               showAnimation;
    int                   showDuration;
    float                 showFromAlpha;
    float                 showToAlpha;
    boolean               hideAnimation;
    int                   hideDuration;
    float                 hideFromAlpha;
    float                 hideToAlpha;

    /**
     * Constructor.
     *
     * @param context
     *          The Activity the dialog is shown over.
     */
    public Popup( final Context context )
      {
        this.context = context;
      }

    public final Popup setHighlightColor( final int color )
      {
        this.highlightColor = color;
        return this;
      }

    public final Popup setPosition( final int position )
      {
        this.position = position;
        return this;
      }

    /**
     * Sets the fade of the whole popup when it is shown (onShow true) or
     * hidden (onShow false). Without it the popup appears or goes at once.
     */
    public final Popup setFadeAnimation( final boolean onShow, final int duration, final float fromAlpha, final float toAlpha )
      {
        if ( onShow )
          {
            this.showAnimation = true;
            this.showDuration = duration;
            this.showFromAlpha = fromAlpha;
            this.showToAlpha = toAlpha;
          }
        else
          {
            this.hideAnimation = true;
            this.hideDuration = duration;
            this.hideFromAlpha = fromAlpha;
            this.hideToAlpha = toAlpha;
          }
        return this;
      }

    /**
     * A touch anywhere outside the content view dismisses the popup.
     */
    public final Popup setDismissOnTouch( final boolean dismissOnTouch )
      {
        this.dismissOnTouch = dismissOnTouch;
        return this;
      }

    /**
     * The back key dismisses the popup.
     */
    public final Popup setCancelable( final boolean cancelable )
      {
        this.cancelable = cancelable;
        return this;
      }

    /**
     * Draws the highlight ring. Hidden, it still sets the space around the
     * anchor that the content keeps clear of.
     */
    public final Popup setHighlightVisible( final boolean highlightVisible )
      {
        this.highlightVisible = highlightVisible;
        return this;
      }

    public final Popup setContentView( final View contentView )
      {
        this.contentView = contentView;
        return this;
      }

    /**
     * Anchors the popup on the centre of the view, which must already be
     * laid out. The highlight takes the view's size.
     */
    public final Popup setAnchorView( final View anchorView )
      {
        this.anchorView = anchorView;
        final int[] location = new int[2];
        anchorView.getLocationOnScreen( location );
        this.anchorLocation = new int[] { location[0] + anchorView.getWidth( ) / 2, location[1] + anchorView.getHeight( ) / 2 };
        return this;
      }

    /**
     * Puts the highlight and the content view in a new dialog that covers the
     * screen, and shows it.
     */
    public final void show( )
      {
        final float density = this.context.getResources( ).getDisplayMetrics( ).density;

        this.layout = new RelativeLayout( this.context );
        this.layout.setBackgroundColor( Color.TRANSPARENT );

        int size = (int) ( DEFAULT_HIGHLIGHT_DP * density );
        if ( this.anchorView != null )
          {
            size = Math.max( this.anchorView.getWidth( ), this.anchorView.getHeight( ) );
          }
        final GradientDrawable ring = new GradientDrawable( );
        ring.setShape( GradientDrawable.OVAL );
        ring.setColor( Color.TRANSPARENT );
        ring.setStroke( (int) ( RING_DP * density ), this.highlightColor );
        this.highlightView = new View( this.context );
        this.highlightView.setBackground( ring );
        this.highlightView.setVisibility( this.highlightVisible ? View.VISIBLE : View.INVISIBLE );
        this.layout.addView( this.highlightView, new RelativeLayout.LayoutParams( size, size ) );

        // Clickable, so touches on the content stay there and never reach the
        // dismissing touch listener of the layout.
        this.contentView.setClickable( true );
        this.layout.addView( this.contentView );

        this.layout.setOnTouchListener( new TouchListener( this ) );
        this.layout.getViewTreeObserver( ).addOnGlobalLayoutListener( new LayoutListener( this ) );

        this.dialog = new Dialog( this.context, isFullScreen( ) ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar );
        this.dialog.setContentView( this.layout );
        this.dialog.getWindow( ).setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        this.dialog.setCancelable( this.cancelable );
        this.dialog.setOnShowListener( new ShowListener( this ) );
        this.dialog.setOnDismissListener( new DismissListener( this ) );

        if ( this.showAnimation )
          {
            final ObjectAnimator animator = ObjectAnimator.ofFloat( this.layout, "alpha", this.showFromAlpha, this.showToAlpha );
            animator.setDuration( this.showDuration );
            animator.start( );
          }
        this.dialog.show( );
      }

    /**
     * Dismisses the popup, after the hide fade when there is one: then
     * {@link AnimationListener} dismisses the dialog at the end.
     */
    public final void dismiss( )
      {
        if ( this.hideAnimation )
          {
            final ObjectAnimator animator = ObjectAnimator.ofFloat( this.layout, "alpha", this.hideFromAlpha, this.hideToAlpha );
            animator.setDuration( this.hideDuration );
            animator.addListener( new AnimationListener( this ) );
            animator.start( );
          }
        else
          {
            this.dialog.dismiss( );
          }
      }

    /**
     * True when the Activity shown over hides the status bar. The dialog then
     * hides it as well, and screen positions need no status bar offset.
     */
    final boolean isFullScreen( )
      {
        return ( this.context instanceof Activity )
                && ( ( (Activity) this.context ).getWindow( ).getAttributes( ).flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) != 0;
      }

    final int getStatusBarHeight( )
      {
        final int id = this.context.getResources( ).getIdentifier( "status_bar_height", "dimen", "android" );
        return id > 0 ? this.context.getResources( ).getDimensionPixelSize( id ) : 0;
      }

    final int getScreenWidth( )
      {
        return this.context.getResources( ).getDisplayMetrics( ).widthPixels;
      }

    final int getScreenHeight( )
      {
        return this.context.getResources( ).getDisplayMetrics( ).heightPixels;
      }

  }

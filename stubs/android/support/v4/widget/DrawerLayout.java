// Stand-in for the Android support library's DrawerLayout (android.support.v4.widget.DrawerLayout).
// The first child is the content; a child with a horizontal layout_gravity (start, left, end, right)
// is a drawer, gone while closed and shown on top of the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) != 0) {
                child.setVisibility(View.GONE);
            }
        }
    }

    private int drawerGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the mode, where the real DrawerLayout also opens or closes the drawers for the
     * locked modes.
     */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    /** The lock mode of the drawer with the given gravity. */
    public int getDrawerLockMode(int gravity) {
        return this.lockMode;
    }

    /** The drawer with the given gravity, or null. */
    public View findDrawerWithGravity(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    /** Opens the drawer with the given gravity. */
    public void openDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravityToString(gravity));
        }
        openDrawer(drawer);
    }

    /** Opens the given drawer. */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        if (this.listener != null) {
            this.listener.onDrawerOpened(drawerView);
        }
    }

    /** Closes the given drawer. */
    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
        if (this.listener != null) {
            this.listener.onDrawerClosed(drawerView);
        }
    }

    /** Whether the given drawer is shown. */
    public boolean isDrawerVisible(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    /** The name of a gravity, for messages. */
    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        return Integer.toHexString(gravity);
    }
}

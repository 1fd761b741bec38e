// Stand-in for the Android support library's ActionBarDrawerToggle
// (android.support.v7.app.ActionBarDrawerToggle): tells the drawer's opening and closing, and
// shows the action bar's home button.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public final DrawerLayout mDrawerLayout;
    public Drawable mHomeAsUpIndicator;
    public boolean mDrawerIndicatorEnabled = true;
    public boolean mHasCustomUpIndicator;
    private final Activity activity;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.mDrawerLayout = drawerLayout;
        this.mHomeAsUpIndicator = getThemeUpIndicator();
    }

    /**
     * Empty here, where the real toggle moves its indicator and updates the home button's
     * description on open and close.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /** Shows the home button, which TabsActivity.onOptionsItemSelected turns into drawer open and close. */
    public void syncState() {
        ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            if (!this.mDrawerIndicatorEnabled) {
                bar.setHomeAsUpIndicator(this.mHomeAsUpIndicator);
            }
        }
    }

    /** The theme's home-as-up indicator. */
    public Drawable getThemeUpIndicator() {
        TypedArray values = this.activity.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
        Drawable indicator = values.getDrawable(0);
        values.recycle();
        return indicator;
    }
}

// Stand-in for the Android support library's ActionBarDrawerToggle, under the obfuscated names the
// app code uses (android.support.v7.a.b_2): a the DrawerLayout, b the home-as-up indicator,
// c whether the drawer indicator is on, d whether a custom up indicator was set; a() and b() are
// called when the drawer opens and closes, c() syncs the action bar, d() reads the theme's up indicator.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class b_2 implements DrawerLayout.DrawerListener {

    public final DrawerLayout a;
    public Drawable b;
    public boolean c = true;
    public boolean d;
    private final Activity activity;

    public b_2(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.a = drawerLayout;
        this.b = d();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        b();
    }

    /** Called when the drawer has opened. */
    public void a() {
    }

    /** Called when the drawer has closed. */
    public void b() {
    }

    /** Shows the home button, which TabsActivity.onOptionsItemSelected turns into drawer open and close. */
    public void c() {
        ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            if (!this.c) {
                bar.setHomeAsUpIndicator(this.b);
            }
        }
    }

    /** The theme's home-as-up indicator. */
    public Drawable d() {
        TypedArray values = this.activity.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
        Drawable indicator = values.getDrawable(0);
        values.recycle();
        return indicator;
    }
}

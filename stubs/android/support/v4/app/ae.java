// Stand-in for the Android support library's FragmentPagerAdapter, under the obfuscated name the
// app code uses (android.support.v4.app.ae). Each page is a fragment added to the pager through the
// FragmentManager.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class ae {

    private final FragmentManager manager;
    private Fragment primary;

    public ae(FragmentManager manager) {
        this.manager = manager;
    }

    /** The page count. */
    public abstract int c();

    /** The fragment for a page. */
    public abstract Fragment a(int position);

    /** Instantiates a page: the fragment is added and its view put into the container. */
    public Object a(ViewGroup container, int position) {
        Fragment fragment = a(position);
        if (fragment != this.primary) {
            fragment.setMenuVisibility(false);
        }
        this.manager.add(fragment, container);
        return fragment;
    }

    /** Destroys a page: the fragment is taken down and its view removed. */
    public void a(ViewGroup container, int position, Object object) {
        if (object == this.primary) {
            this.primary = null;
        }
        this.manager.remove((Fragment) object);
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.primary) {
            if (this.primary != null) {
                this.primary.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            this.primary = fragment;
        }
    }
}

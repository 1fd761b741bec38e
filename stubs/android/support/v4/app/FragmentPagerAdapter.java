// Stand-in for the Android support library's FragmentPagerAdapter
// (android.support.v4.app.FragmentPagerAdapter). Each page is a fragment added to the pager through the
// FragmentManager.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    /** Instantiates a page: the fragment is added and its view put into the container. */
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem is called every time; the library first reuses a fragment it already holds for
        // this page.
        Fragment fragment = getItem(position);
        if (fragment != this.primary) {
            fragment.setMenuVisibility(false);
        }
        this.manager.add(fragment, container);
        return fragment;
    }

    /** Destroys a page: the fragment is taken down and its view removed. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == this.primary) {
            this.primary = null;
        }
        // Destroys the fragment; the library only detaches it.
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

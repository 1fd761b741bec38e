// Stand-in for the Android support library's ViewPager (android.support.v4.view.ViewPager).
// Shows one page at a time: the adapter's pages within the offscreen limit of the current item are
// instantiated into this view, the current page is visible and the others are gone.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private FragmentPagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final SparseArray<Object> items = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        if (this.adapter != null) {
            for (int i = this.items.size() - 1; i >= 0; i--) {
                this.adapter.destroyItem(this, this.items.keyAt(i), this.items.valueAt(i));
            }
            this.items.clear();
        }
        this.adapter = adapter;
        this.currentItem = 0;
        populate();
    }

    public FragmentPagerAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The limit is kept as given, where the real ViewPager raises a limit below 1 to 1; here 0
     * keeps only the current page.
     */
    public void setOffscreenPageLimit(int limit) {
        this.offscreenPageLimit = limit;
        populate();
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    /**
     * The item is not clamped to the adapter's count as the real ViewPager clamps it, and while no
     * pages exist an unchanged item still reaches listeners, where the real one reports only a
     * change.
     */
    public void setCurrentItem(int item) {
        if (item == this.currentItem && this.items.size() != 0) {
            return;
        }
        this.currentItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(this.listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        this.listeners.add(listener);
    }

    private void populate() {
        if (this.adapter == null) {
            return;
        }
        int count = this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            boolean inRange = Math.abs(i - this.currentItem) <= this.offscreenPageLimit;
            Object item = this.items.get(i);
            if (inRange && item == null) {
                this.items.put(i, this.adapter.instantiateItem(this, i));
            } else if (!inRange && item != null) {
                this.items.remove(i);
                this.adapter.destroyItem(this, i, item);
            }
        }
        this.adapter.setPrimaryItem(this, this.currentItem, this.items.get(this.currentItem));
        showCurrentPage();
    }

    private void showCurrentPage() {
        Object current = this.items.get(this.currentItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isCurrent = current != null && this.adapter.isViewFromObject(child, current);
            child.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // page views can arrive later than their page, when the host activity reaches onStart
        if (this.adapter != null) {
            showCurrentPage();
        }
    }
}

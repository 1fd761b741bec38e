// Stand-in for the Android design library's TabLayout (android.support.design.widget.TabLayout):
// a strip of one clickable TextView per tab; selecting a tab tells the selection listeners.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A LinearLayout here, so the tabs never scroll; the library's TabLayout is a
 * HorizontalScrollView.
 */
public class TabLayout extends LinearLayout {

    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    /** Tab selection listener. */
    public interface OnTabSelectedListener {
        /**
         * Only onTabSelected here; the library's listener also has onTabUnselected and
         * onTabReselected.
         */
        void onTabSelected(Tab tab);
    }

    /** A tab. */
    public static final class Tab {
        int position = -1;
        final TextView view;

        Tab(final TabLayout parent) {
            final Tab tab = this;
            this.view = new TextView(parent.getContext());
            this.view.setGravity(Gravity.CENTER);
            this.view.setClickable(true);
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.select(tab);
                }
            });
        }

        public int getPosition() {
            return this.position;
        }

        public Tab setText(CharSequence text) {
            this.view.setText(text);
            return this;
        }
    }

    /** Page change listener that keeps the selected tab on the pager's page. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            // Throws for a page past the last tab; the library's listener ignores such a position.
            this.tabLayout.select(this.tabLayout.tabs.get(position));
        }
    }

    final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private int tabGravity = GRAVITY_FILL;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab, not yet added. */
    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds a tab; the first one added is selected. */
    public void addTab(Tab tab) {
        tab.position = this.tabs.size();
        this.tabs.add(tab);
        addView(tab.view, tabParams());
        if (this.selected == null) {
            select(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listeners.add(listener);
    }

    public int getTabCount() {
        return this.tabs.size();
    }

    public void setTabGravity(int gravity) {
        this.tabGravity = gravity;
        setGravity(gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        for (Tab tab : this.tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        if (this.tabGravity == GRAVITY_FILL) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void select(Tab tab) {
        // Selecting the current tab again is silent here; the library reports it through
        // onTabReselected.
        if (tab == this.selected) {
            return;
        }
        this.selected = tab;
        for (Tab each : this.tabs) {
            each.view.setSelected(each == tab);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(this.listeners)) {
            listener.onTabSelected(tab);
        }
    }
}

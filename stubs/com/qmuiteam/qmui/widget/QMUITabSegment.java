// Stand-in for com.qmuiteam.qmui.widget.QMUITabSegment (QMUI 1.x API; 2.0.1 moved it), written from the app's callers.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width text tabs, one of them selected (blue and bold). A tap selects a tab and
 * tells the listeners; once set up with a ViewPager, tabs and pages follow each other.
 */
public class QMUITabSegment extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF518FF8;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;
    private ViewPager viewPager;

    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = getChildCount();
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> selectTab(index));
        addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (selected < 0) selected = 0;
        updateTabs();
        return this;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Links the tabs to the pager; with useAdapterTitle the tabs are made from the page titles. */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            removeAllViews();
            selected = -1;
            for (int i = 0; i < adapter.getCount(); i++) addTab(new Tab(adapter.getPageTitle(i)));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) selectTab(position);
            }
        });
        if (pager.getCurrentItem() != selected && pager.getCurrentItem() < getChildCount()) {
            selectTab(pager.getCurrentItem());
        }
    }

    private void selectTab(int index) {
        if (index == selected) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(index);
            return;
        }
        int old = selected;
        selected = index;
        updateTabs();
        if (old >= 0) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabUnselected(old);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(index);
        if (viewPager != null && viewPager.getCurrentItem() != index) viewPager.setCurrentItem(index);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            view.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}

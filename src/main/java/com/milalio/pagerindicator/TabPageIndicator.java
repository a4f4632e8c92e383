/*
 * Keeps a row of tabs and a ViewPager in step in both directions. Tapping a tab moves the pager to
 * the tab's page. A page change from the pager selects the matching tab and is then passed to the
 * optional outside listener. The tabs are rebuilt from the adapter's page count and titles
 * whenever notifyDataSetChanged runs.
 */
package com.milalio.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.milalio.surgery.R;

/**
 * Row of tabs, one per page of the bound ViewPager, sharing the width evenly. Each tab is a
 * TextView styled by the theme's vpiTabPageIndicatorStyle; the current one is selected.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

    /**
     * Null until setViewPager, so setCurrentItem and notifyDataSetChanged may only be called after
     * it.
     */
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the tab's index, set when the tabs are built. Moving the pager makes it
            // report onPageSelected, which then highlights the tab.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The pager must already have its adapter: the tabs are built from it here.
     */
    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the tabs are not rebuilt and the listener
        // is not added twice.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the previous pager so that its page changes no longer move these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Rebuilds the tabs from the adapter's titles.
     */
    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // The third constructor argument makes each tab take its look from the theme
            // attribute, so styling lives in the theme rather than in this code.
            TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
            tab.setTag(i);
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            tab.setText(title == null ? "" : title);
            // Width 0 with weight 1 gives every tab an equal share; for example three tabs each
            // take a third of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection in range when the page count shrinks: with index 4 and 3 pages
        // it becomes 2.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        // The tab is selected here directly as well, because the pager reports no change when it
        // is already on that page.
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int item) {
        mSelectedTabIndex = item;
        for (int i = 0; i < getChildCount(); i++) {
            // Selects only the tab at the index; an index outside the tabs leaves none selected.
            getChildAt(i).setSelected(i == item);
        }
    }

    /**
     * The listener gets every page change callback after the indicator has handled it.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator updates its own tab before the outside listener sees the change.
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}

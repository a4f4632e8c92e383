/*
 * Contract for a view that follows a ViewPager. It is itself a page-change listener, it can
 * forward events to another listener, and it is told to refresh when the data changes.
 */
package com.milalio.pagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}

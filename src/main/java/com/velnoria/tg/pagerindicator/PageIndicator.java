/*
 * Contract for a view that follows a ViewPager's page changes: binding to a pager, refreshing,
 * selecting an item, and taking a listener.
 */
package com.velnoria.tg.pagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}

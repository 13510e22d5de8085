/*
 * Base for pagers that take their data count from getDataCount, which together with the loop flag
 * decides getCount.
 */
package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class LoopPagerAdapter extends PagerAdapter {

    @Override
    public final int getCount() {
        int count = getDataCount();
        // With loop set, the count is exact. Otherwise any non-empty data reports
        // Integer.MAX_VALUE pages for endless paging, so subclasses must wrap positions.
        return loop ? count : (count == 0 ? 0 : Integer.MAX_VALUE);
    }

    private boolean loop;

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public abstract int getDataCount();
}

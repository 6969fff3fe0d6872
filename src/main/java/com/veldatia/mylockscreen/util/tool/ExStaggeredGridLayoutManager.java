package com.veldatia.mylockscreen.util.tool;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that never scrolls by itself: it takes the full size of its items, so it can sit in a scrolling
 * page.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        // Both directions are off whatever orientation is passed in, so every drag goes to the
        // enclosing scrolling view.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}

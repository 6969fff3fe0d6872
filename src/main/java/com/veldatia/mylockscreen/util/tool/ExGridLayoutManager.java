package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that never scrolls by itself: it takes the full height of its items, so it can sit in a scrolling page.
 */
public class ExGridLayoutManager extends GridLayoutManager {

    public ExGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false leaves vertical drags to the enclosing scrolling view.
        return false;
    }
}

// Stand-in for the support-v7 GridLayoutManager (android.support.v7.widget), which no registry serves: part of the
// small working RecyclerView replacement; lays the items out row by row in spanCount equal columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // Unlike the library, a span count below 1 is not rejected here.
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    int spans() {
        return mSpanCount;
    }
}

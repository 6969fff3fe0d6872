// Stand-in for the support-v7 StaggeredGridLayoutManager (android.support.v7.widget), which no registry serves: part
// of the small working RecyclerView replacement; puts each item into the span whose stack is shortest so far.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    private final int mSpanCount;
    private final int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    int spans() {
        return mSpanCount;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    @Override
    boolean staggered() {
        return true;
    }
}

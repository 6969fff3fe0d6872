// Stand-in for the support-v7 RecyclerView (android.support.v7.widget), which no registry serves: a small working
// replacement with the members the app calls. It makes and binds a view holder for every item (holders of the same
// view type are reused on notifyDataSetChanged; no scrolling), and its layout manager measures and places all items
// in spans, with the item decorations' offsets applied and their onDraw/onDrawOver drawn.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<ItemDecoration>();
    private ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final Rect mOffsets = new Rect();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * Binds every item at once. In the support library setAdapter only registers the adapter and
     * requests a layout, and holders are bound during the next layout pass.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mViews.remove(this);
        mAdapter = adapter;
        if (adapter != null) adapter.mViews.add(this);
        mHolders.clear();
        bindAll();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * The support library throws IllegalArgumentException for a layout manager already attached to
     * another RecyclerView. This stub has no such check and just points the manager at this view.
     */
    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    /**
     * The support library throws IllegalArgumentException for a view that is not a direct child.
     * This stub only reads the holder from the view's layout params.
     */
    public ViewHolder getChildViewHolder(View child) {
        return ((LayoutParams) child.getLayoutParams()).mViewHolder;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    /** Shows every item of the adapter: reuses a holder of the same view type if there is one, else makes one. */
    @SuppressWarnings("unchecked")
    void bindAll() {
        ArrayList<ViewHolder> old = mHolders;
        mHolders = new ArrayList<ViewHolder>();
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = null;
            for (int k = 0; k < old.size() && holder == null; k++) {
                if (old.get(k).mViewType == type) holder = old.remove(k);
            }
            if (holder == null) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mViewType = type;
            }
            holder.mPosition = i;
            mAdapter.onBindViewHolder(holder, i);
            mHolders.add(holder);
            addView(holder.itemView);
            ((LayoutParams) holder.itemView.getLayoutParams()).mViewHolder = holder;
        }
        for (ViewHolder holder : old) holder.mPosition = NO_POSITION;
        requestLayout();
        invalidate();
    }

    /** Sums the offsets all item decorations ask for around the child. */
    void getDecorInsets(View child, Rect out) {
        out.set(0, 0, 0, 0);
        for (ItemDecoration decor : mDecorations) {
            mOffsets.set(0, 0, 0, 0);
            decor.getItemOffsets(mOffsets, child, this, mState);
            out.left += mOffsets.left;
            out.top += mOffsets.top;
            out.right += mOffsets.right;
            out.bottom += mOffsets.bottom;
        }
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) super.onMeasure(widthSpec, heightSpec);
        else mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) mLayout.onLayoutChildren(mRecycler, mState);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mDecorations) decor.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mDecorations) decor.onDrawOver(c, this, mState);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> mViews = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Rebinds every item in each attached RecyclerView right away. The support library only
         * notifies its observers and leaves rebinding to the next layout pass.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : mViews) view.bindAll();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Both positions give the index of the last bind. In the support library
         * getAdapterPosition can differ from getLayoutPosition, or be NO_POSITION, while adapter
         * updates wait for a layout pass.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.mPosition;
        }

        public int getViewAdapterPosition() {
            return getViewLayoutPosition();
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, parent);
        }

        public void onDrawOver(Canvas c, RecyclerView parent) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
        }

        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Hands out the item views; every item has its own, so nothing is recycled. */
    public final class Recycler {
        public View getViewForPosition(int position) {
            return mHolders.get(position).itemView;
        }

        public void recycleView(View view) {
        }
    }

    public final class State {
        public int getItemCount() {
            return mHolders.size();
        }
    }

    /**
     * Measures every item to the width of a span (its height when horizontal) and stacks the items along the other
     * axis: row by row, or into the shortest span when staggered. One span, vertical, unless a subclass says otherwise.
     */
    public abstract static class LayoutManager {
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;

        RecyclerView mRecyclerView;

        int spans() {
            return 1;
        }

        int orientation() {
            return VERTICAL;
        }

        boolean staggered() {
            return false;
        }

        /** Nothing scrolls in this replacement: every item is laid out at full size. */
        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            boolean vertical = orientation() == VERTICAL;
            int cross = MeasureSpec.getSize(vertical ? widthSpec : heightSpec);
            if (vertical) {
                int length = fill(cross - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(cross, View.resolveSize(length, heightSpec));
            } else {
                int length = fill(cross - getPaddingTop() - getPaddingBottom(), false) + getPaddingLeft() + getPaddingRight();
                setMeasuredDimension(View.resolveSize(length, widthSpec), cross);
            }
        }

        public void onLayoutChildren(Recycler recycler, State state) {
            if (orientation() == VERTICAL) fill(getWidth() - getPaddingLeft() - getPaddingRight(), true);
            else fill(getHeight() - getPaddingTop() - getPaddingBottom(), true);
        }

        /** Measures (and places, if place) all items across cross pixels; returns the length of the stack. */
        int fill(int cross, boolean place) {
            RecyclerView rv = mRecyclerView;
            boolean vertical = orientation() == VERTICAL;
            int spanCount = spans();
            int each = Math.max(cross, 0) / spanCount;
            int spanSpec = MeasureSpec.makeMeasureSpec(each, MeasureSpec.EXACTLY);
            int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int[] ends = new int[spanCount];
            int extent = 0, lineStart = 0;
            Rect insets = new Rect();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                rv.getDecorInsets(child, insets);
                int h = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
                int v = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
                child.measure(ViewGroup.getChildMeasureSpec(vertical ? spanSpec : freeSpec, h, lp.width),
                        ViewGroup.getChildMeasureSpec(vertical ? freeSpec : spanSpec, v, lp.height));
                int length = vertical ? child.getMeasuredHeight() + v : child.getMeasuredWidth() + h;
                int span;
                if (staggered()) {
                    span = 0;
                    for (int s = 1; s < spanCount; s++) if (ends[s] < ends[span]) span = s;
                } else {
                    span = i % spanCount;
                    if (span == 0) lineStart = extent;
                    ends[span] = lineStart;
                }
                int start = ends[span];
                ends[span] = start + length;
                extent = Math.max(extent, ends[span]);
                if (place) {
                    int left = getPaddingLeft() + insets.left + lp.leftMargin + (vertical ? span * each : start);
                    int top = getPaddingTop() + insets.top + lp.topMargin + (vertical ? start : span * each);
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
            }
            return extent;
        }

        public void setMeasuredDimension(int width, int height) {
            mRecyclerView.setMeasured(width, height);
        }

        public int getItemCount() {
            return mRecyclerView.mHolders.size();
        }

        public int getWidth() {
            return mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView.getPaddingBottom();
        }
    }
}

/*
 * GridView that consumes each ACTION_MOVE event before dispatch, so dragging never scrolls the
 * grid, while down and up events still pass through normal dispatch and reach the items.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            //禁止Grid的滑动事件
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

}

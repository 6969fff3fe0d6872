/*
 * Counts a TextView up from 0 to a value in two-decimal steps. setValue resets the count, works
 * out the step and posts message 1. ScrollHandler then shows current, adds step and re-posts
 * itself every 50 ms until current reaches displayLimit, and then shows displayLimit exactly. A
 * new setValue removes the pending tick, so the count restarts from 0.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ScrollTextView extends TextView {
    private double current;
    private double target;
    private double step;
    private double displayLimit;
    private int direction = 1;
    private boolean animating = false;
    private int locHeight;
    private int measuredHeight;
    DecimalFormat formatter = new DecimalFormat("0.00");//保留两位小数

    private Handler handler = new ScrollHandler();

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = this.getMeasuredHeight();
    }

    public void setLocHeight(int locHeignt) {
        locHeight = locHeignt;
    }

    public void setValue(double value) {
        // Exactly 0.01 skips the animation and shows the value as plain double text, "0.01",
        // without the formatter.
        if (value == 0.01){
            this.setText(value + "");
        }else {
            current = 0;
            displayLimit = this.isShown()?value:0;
            target = value;
            // A twentieth of target rounded to 2 decimals, so about 20 ticks, e.g. 3.00 gives
            // 0.15; at least 0.01, so a small positive target still advances.
            step = target / 20.0;
            step = Math.max(0.01, new BigDecimal(step).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            direction = 1;
            displayLimit = target;
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    private class ScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // direction is 1, so this tests current < displayLimit; for 3.00 the text runs
                    // 0.00, 0.15, … and ends on 3.00, while a target of 0 or below shows at once.
                    if (direction * current < displayLimit ) {
                        animating = true;
                        setText(formatter.format(current));
                        current = current + (step * direction);
                        handler.sendEmptyMessageDelayed(1, 50);
                    } else {
                        animating = false;
                        setText(formatter.format(displayLimit));
                    }
                    break;
            }
        }
    }
}

/*
 * A FrameLayout whose children can be revealed by a growing circle. show starts an animator that
 * grows radius from 0 to the distance to the farthest corner, and dispatchDraw clips the children
 * to that circle while shown is false. When the animation ends, shown becomes true and drawing is
 * no longer clipped.
 */
package com.veldatia.mylockscreen.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆形展开的布局：show(x, y, duration) 让内容从 (x, y) 处以圆形扩散显示出来
 */
public class RevealLayout extends FrameLayout {
    private final Path clip = new Path();
    private float centerX, centerY, radius;
    private boolean shown = true;

    public RevealLayout(Context context) {
        super(context);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With false, radius 0 clips the children to an empty circle, so nothing shows until show
     * runs.
     */
    public void setContentShown(boolean shown) {
        this.shown = shown;
        radius = 0;
        invalidate();
    }

    public void show(int x, int y, int duration) {
        centerX = x;
        centerY = y;
        // This measures the distance to the farthest corner. For example, a 400x800 view touched
        // at (100, 200) gives hypot(300, 600) ≈ 671, so the final circle covers the whole view.
        float max = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        ValueAnimator animator = ValueAnimator.ofFloat(0, max);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // This is set before start so the frames are clipped. Without it dispatchDraw would draw
        // unclipped and no reveal would be seen.
        shown = false;
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                shown = true;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shown) {
            super.dispatchDraw(canvas);
            return;
        }
        clip.reset();
        clip.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}

/*
 * A centred TextView with an optional picture above its text. setIcon wraps a Bitmap in a
 * drawable, and fit sizes it as a square. fit runs both on setIcon and on size changes, so the
 * icon follows the view's size.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 上图下字的文字控件，图片可用setIcon换成一张Bitmap（缩放到控件里放得下）
 */
public class IconText extends TextView {
    private BitmapDrawable icon;

    public IconText(Context context) {
        this(context, null);
    }

    public IconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIcon(Bitmap bitmap) {
        icon = new BitmapDrawable(getResources(), bitmap);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (icon == null) return;
        // The side is the smaller of the inner width and the inner height left after one text
        // line. For example, a 200x300 view with no padding and a line height of 40 gives min(200,
        // 260) = 200.
        int side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom() - getLineHeight());
        // Before layout the size is 0, so the side falls back to the bitmap's own width.
        if (side <= 0) side = icon.getIntrinsicWidth();
        // setCompoundDrawables uses the bounds as given, so they must be set first.
        icon.setBounds(0, 0, side, side);
        setCompoundDrawables(null, icon, null, null);
    }
}

/*
 * A white, centred overlay with a spinner and loading text, built in code and hidden at start.
 * finished only goes one way: once finish() has run, show() does nothing, so a late call can't
 * bring the overlay back.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网页加载中的遮罩：show() 显示，hide() 隐藏，finish() 在页面销毁时调用，之后不再显示。
 */
public class LoadingView extends LinearLayout {
    private boolean finished = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        // Being clickable makes the overlay take touches, so views under it can't be tapped while
        // it is showing.
        setClickable(true);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中…");
        text.setTextColor(0xFF666666);
        addView(text);
        setVisibility(GONE);
    }

    public void show() {
        if (!finished) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void finish() {
        finished = true;
        hide();
    }
}

/*
 * A ProgressBar that always uses the platform's horizontal style, passed by both constructors as
 * the default style attribute.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条：水平样式的ProgressBar（setMax/setProgress）
 */
public class MyDownProgressBar extends ProgressBar {

    public MyDownProgressBar(Context context) {
        this(context, null);
    }

    public MyDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}

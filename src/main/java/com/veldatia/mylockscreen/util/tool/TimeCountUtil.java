package com.veldatia.mylockscreen.util.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60 s countdown on the "send code" button: it shows the seconds left and can't be clicked until the end.
 */
public class TimeCountUtil extends CountDownTimer {
    private final TextView view;

    public TimeCountUtil(TextView view) {
        // The timer runs for 60 000 ms in total, with one tick each second.
        super(60000, 1000);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        // Integer division means 59 500 ms left shows 59.
        view.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        view.setClickable(true);
        view.setText("点击重发");
    }

    /** Stops the countdown, e.g. when the screen closes. */
    public void finish() {
        // cancel does not call onFinish, so the button keeps its current text and stays
        // unclickable.
        cancel();
    }
}

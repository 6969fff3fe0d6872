package com.veldatia.mylockscreen.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Drives FlipTextView: message 11 shows the next line and schedules the one after it.
 */
class FlipHandler extends Handler {
    private final FlipTextView view;

    FlipHandler(FlipTextView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 11 || view.texts.isEmpty()) {
            return;
        }
        // Wraps round when the end was passed or the list shrank.
        if (view.index >= view.texts.size()) {
            view.index = 0;
        }
        view.setText(view.texts.get(view.index++));
        // A single line has nothing to flip, so no next message is sent and the loop stops.
        if (view.texts.size() > 1) {
            sendEmptyMessageDelayed(11, 3000);
        }
    }
}

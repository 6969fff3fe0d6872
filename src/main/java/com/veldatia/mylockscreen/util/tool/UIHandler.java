/*
 * Lazily created singleton Handler on the main looper of the first context passed in; it shows a
 * long Toast built from each message's context and text.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class UIHandler extends Handler {
    private Context context;
    private static UIHandler ui;

    private UIHandler(Context context) {
        super(context.getMainLooper());
        this.context = context;
    }

    public static UIHandler getUIHandler(Context context) {
        if (ui == null) {
            ui = new UIHandler(context);
        }
        return ui;
    }

    @Override
    public void handleMessage(Message msg) {
        // The sender must put a Context in msg.obj and the text under the "msg" key of the
        // message's Bundle.
        Context context = (Context) msg.obj;
        Bundle data = msg.getData();
        String message = data.getString("msg");
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

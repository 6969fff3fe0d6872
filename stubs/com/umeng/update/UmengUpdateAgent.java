// Stand-in for the Umeng update agent (com.umeng.update.UmengUpdateAgent), which no registry serves: a plain
// stand-in class. update() checks nothing and reports "no update" (status 1, which AboutActivity treats as
// "already the latest version") to the listener, if one is set.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        // Answers synchronously, before update() returns.
        if (sListener != null) sListener.onUpdateReturned(UpdateStatus.No, null);
    }
}

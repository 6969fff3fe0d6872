// Stand-in for Umeng push (com.umeng.message.PushAgent), which no registry serves: a plain stand-in class; it
// registers for nothing and receives nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    public void enable() {
    }

    public void setDebugMode(boolean debug) {
    }
}

// Stand-in for the Youmi ad SDK entry (net.youmi.android.AdManager), which no registry serves: a plain stand-in
// class; it loads and shows nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {
    private static AdManager sInstance;

    public static synchronized AdManager getInstance(Context context) {
        if (sInstance == null) sInstance = new AdManager();
        return sInstance;
    }

    public void init(String appId, String appSecret, boolean testMode, boolean logEnabled) {
    }
}

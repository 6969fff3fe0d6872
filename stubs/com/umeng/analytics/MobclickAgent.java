// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves: a plain stand-in
// class that records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

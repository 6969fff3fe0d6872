// Stand-in for Umeng analytics config (com.umeng.analytics.AnalyticsConfig), which no registry serves: a plain
// stand-in class. getChannel reads the UMENG_CHANNEL meta-data of the application, else "default".
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default channel
        }
        return "default";
    }
}

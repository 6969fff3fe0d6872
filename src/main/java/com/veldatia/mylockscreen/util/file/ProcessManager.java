/*
 * Collects the running processes that ActivityManager ranks as foreground, each wrapped as an
 * AndroidAppProcess marked foreground.
 */
package com.veldatia.mylockscreen.util.file;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {

    /** The running app processes that the system ranks as foreground. */
    public static List<AndroidAppProcess> getRunningForegroundApps(Context context) {
        List<AndroidAppProcess> list = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then the caller gets an empty list rather
        // than null.
        if (infos == null) {
            return list;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                list.add(new AndroidAppProcess(info.processName, info.pid, true));
            }
        }
        return list;
    }
}

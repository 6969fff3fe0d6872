/*
 * Checks whether a service with an exact fully qualified class name appears among the running
 * services that ActivityManager reports.
 */
package com.veldatia.mylockscreen.util.tool;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceStatusUtils {

    public static boolean isServiceRunning(Context ctx, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(1000);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            String runningClassName = serviceList.get(i).service.getClassName();
            if (runningClassName.equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}

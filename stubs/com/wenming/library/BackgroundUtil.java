// Stand-in for BackgroundUtil of com.wenming.library (foreground-app detection), which no registry serves: a small
// working replacement. It reads the system's usage-event log (UsageStatsManager, which needs the user-granted
// PACKAGE_USAGE_STATS permission) and tells whether the given package is the last app brought to the front.
package com.wenming.library;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

public class BackgroundUtil {
    private static final long LOOK_BACK_MS = 60 * 60 * 1000L;

    public static boolean getFromAccessibilityService(Context context, String packageName) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - LOOK_BACK_MS, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) front = event.getPackageName();
        }
        return packageName.equals(front);
    }
}

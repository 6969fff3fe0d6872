package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.Intent;

public class RunUtil {

    /** Opens the installed app's launcher screen; does nothing if it has none. */
    public static void RunAPP(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // The flag is needed when context is not an Activity, for example a service or the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /** This app's versionName, or "" if it can't be read. */
    public static String getVersionName(Context context) {
        try {
            // The lookup is for our own package, but NameNotFoundException is checked and must be
            // caught.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

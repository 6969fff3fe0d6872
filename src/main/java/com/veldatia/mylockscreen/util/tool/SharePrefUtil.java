/*
 * Provides static helpers over a private preferences file. Each call looks the file up again from
 * the given context, and each save commits synchronously before it returns.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the "config" preferences file (state of the bundled-app download).
 */
public class SharePrefUtil {
    private static final String SP_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit writes on the calling thread, so a save blocks until the value is stored.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}

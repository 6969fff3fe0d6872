// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.util;

import android.util.Log;

/** Logs through android.util.Log, tagged with the calling class's simple name; each level can be switched off. */
public class LogUtils {
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    /**
     * The tag is only the caller's simple class name; xUtils also adds the method and the line.
     */
    private static String tag() {
        String c = new Throwable().getStackTrace()[2].getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }

    public static void d(String msg) {
        if (allowD) Log.d(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        if (allowE) Log.e(tag(), String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (allowE) Log.e(tag(), String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        if (allowI) Log.i(tag(), String.valueOf(msg));
    }

    public static void w(String msg) {
        if (allowW) Log.w(tag(), String.valueOf(msg));
    }
}

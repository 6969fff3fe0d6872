/*
 * Wraps the private "lockscreen" preferences file for the whole process. getInstance creates one
 * instance lazily and keeps it, and the typed getters and putters read and commit through its
 * single SharedPreferences.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and user data (uid, phone, lock switch, cached earnings ...), in one preferences file.
 */
public class SharedPerferenceUtil {
    private static SharedPerferenceUtil instance;
    private final SharedPreferences sp;

    private SharedPerferenceUtil(Context context) {
        sp = context.getSharedPreferences("lockscreen", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPerferenceUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so an activity passed in
            // first isn't held for the life of the process. Later calls ignore their context
            // argument.
            instance = new SharedPerferenceUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public int getInteger(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInteger(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}

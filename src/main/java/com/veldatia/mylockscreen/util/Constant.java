package com.veldatia.mylockscreen.util;

import android.os.Environment;

import com.veldatia.mylockscreen.model.bean.AdDownBean;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide values: the signed-in user (loaded from prefs by SplashActivity), pref keys, and the folders on external
 * storage (each ending in "/").
 */
public class Constant {
    /** Pref keys of SharedPerferenceUtil. */
    public static final String SF_UID = "uid";
    public static final String SF_PHONE = "phone";
    public static final String IS_FIRST_OPEN = "is_first_open";

    public static String USER_UID = "";
    public static String USER_PHONE = "";
    public static String USER_EMAIL = "";
    public static String USER_AVATAR = "";
    public static boolean IS_FIRST = true;
    /**
     * When true, NewMainActivity starts the lock service on every create.
     */
    public static boolean isLock = true;
    public static boolean isLoginOut = false;
    /** Newest message id the user has seen (pref "SHOWBELL"). */
    public static int MESSAGE_NEW_ID = 0;
    /** Build code shown on the About screen. */
    public static final String CODE = "1";

    /**
     * Evaluated once, when the class loads, from the external storage path at that time.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";
    /** Holds lock.dat, the device token. */
    public static final String LOCALPATH = SDCARD + "mylockscreen/";
    /**
     * Each folder ends in "/", so file names are appended directly, e.g. DOWNIMAGEBG + ident +
     * ".jpg".
     */
    public static final String DOWNLOADPATH = LOCALPATH + "download/";
    /** Lock-screen ad pictures, named ident + ".jpg". */
    public static final String DOWNIMAGEBG = LOCALPATH + "lockbg/";
    public static final String CACHE_IMGGE_TEMP = LOCALPATH + "temp/";

    /** Task apps by package name: still to be run for their reward. */
    public static Map<String, AdDownBean> SOFT_CANT_GET_SCORE = new HashMap<>();
    /** Task apps by package name: downloaded from the lock screen's task pages. */
    public static Map<String, AdDownBean> SOFT_LOCK_DOWN = new HashMap<>();
}

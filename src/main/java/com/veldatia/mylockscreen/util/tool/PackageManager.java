package com.veldatia.mylockscreen.util.tool;

import android.content.Context;

import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.download.DownloadCheckUtil;

/**
 * Installed-app checks, and the APKs the download service saves as Constant.DOWNLOADPATH + package + ".apk".
 */
public class PackageManager {
    private final Context context;

    /**
     * This class hides android.content.pm.PackageManager by name, so that class is written out in
     * full inside.
     */
    public PackageManager(Context context) {
        this.context = context;
    }

    public boolean checkInstall(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer on the downloaded APK of the package (callable from any thread). */
    public static void RunAPK(Context context, String packageName) {
        // The path must match where the download saves the file, or the installer gets nothing.
        DownloadCheckUtil.installApkFile(context, Constant.DOWNLOADPATH + packageName + ".apk");
    }

    public static void DeleteAPK(String packageName) {
        DownloadCheckUtil.DeleteAPK(packageName);
    }
}

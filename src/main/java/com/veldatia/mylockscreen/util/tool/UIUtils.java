package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.veldatia.mylockscreen.model.bean.MarketModel;

/**
 * Screen size, and the "other app" that a build may bundle for download at first start: the manifest's
 * application meta-data OTHER_APP_NAME, OTHER_APP_PACKAGE, OTHER_APP_LINK (APK) and OTHER_APP_LOGO (icon URL).
 * Without them the name and package stay at the two placeholders below, which means nothing to download.
 */
public class UIUtils {
    public static final String otherTempAppName = "other_app_name";
    public static final String otherTemppackageName = "other_app_package";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getMyOtherAppName(Context context) {
        return getMetaData(context, "OTHER_APP_NAME", otherTempAppName);
    }

    public static String getMyOtherPackageName(Context context) {
        return getMetaData(context, "OTHER_APP_PACKAGE", otherTemppackageName);
    }

    public static MarketModel getOtherModel(Context context) {
        MarketModel model = new MarketModel();
        model.setAppName(getMyOtherAppName(context));
        model.setAppPackageName(getMyOtherPackageName(context));
        // A missing link or logo gives "" rather than a placeholder.
        model.setLink(getMetaData(context, "OTHER_APP_LINK", ""));
        model.setLogo(getMetaData(context, "OTHER_APP_LOGO", ""));
        return model;
    }

    private static String getMetaData(Context context, String key, String defValue) {
        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // This uses get, not getString, because a numeric meta-data value is stored as a
            // number. String.valueOf turns it into text.
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing key, a missing bundle or a failed lookup all fall back to defValue.
        return defValue;
    }
}

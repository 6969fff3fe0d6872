/*
 * Holds lazily created shared BitmapUtils and HttpUtils instances, configured once on first
 * request and reused on every later call. The first context passed is the one kept for the bitmap
 * instance.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class XUtilInstance {
    private static BitmapUtils bitmapUtils;
    private static HttpUtils httpUtils;
    public static BitmapUtils getBitmapUtils(Context context){
        if(null==bitmapUtils){
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configMemoryCacheEnabled(true);
            bitmapUtils.configDefaultDisplayConfig(getBitmapDisplayConfig(context));
        }
        return bitmapUtils;
    }

    public static BitmapDisplayConfig getBitmapDisplayConfig(Context context){
        BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
        // transparency.
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        return bigPicDisplayConfig;
    }

    public static HttpUtils getHttpUtils() {
        if(null==httpUtils){
            httpUtils = new HttpUtils();
            // Timeout of 10000 ms; up to four requests run at once, and text responses are decoded
            // as UTF-8.
            httpUtils.configTimeout(10000);
            httpUtils.configRequestThreadPoolSize(4);
            httpUtils.configResponseTextCharset("utf-8");
        }
        return httpUtils;
    }
}

// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * Only the Bitmap.Config is kept; the xUtils class also holds loading and failure drawables,
 * maximum size and animation.
 */
public class BitmapDisplayConfig {
    private Bitmap.Config bitmapConfig;

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}

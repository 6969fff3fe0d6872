// Stand-in for the Umeng share image (com.umeng.socialize.media.UMImage), which no registry serves: a plain
// stand-in class; the image given (a URL or a bitmap) is never uploaded or sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}

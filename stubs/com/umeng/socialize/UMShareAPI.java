// Stand-in for the Umeng share entry point (com.umeng.socialize.UMShareAPI), which no registry serves: a plain
// stand-in class. No share app is ever started, so there is no result to pass on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

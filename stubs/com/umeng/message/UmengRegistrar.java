// Stand-in for Umeng push registration (com.umeng.message.UmengRegistrar), which no registry serves: a plain
// stand-in class. The device is never registered, so its token is the empty string.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}

package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.widget.Toast;

/** 简化系统的Toast操作 */
public class ToastUtil {
    /**
     * 发布一个长时间的Toast消息
     *
     * @param context Context
     * @param message String 需要显示的消息
     */
    public static void toastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 发布一个短时间的Toast消息
     *
     * @param context Context
     * @param message String 需要显示的消息
     */
    public static void toastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发布一个长时间的Toast消息
     *
     * @param context Context
     * @param res     int 返回string的资源id
     */
    public static void toastLong(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_LONG).show();
    }

    /**
     * 发布一个短时间的Toast消息
     *
     * @param context Context
     * @param res     int 返回string的资源id
     */
    public static void toastShort(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }
}

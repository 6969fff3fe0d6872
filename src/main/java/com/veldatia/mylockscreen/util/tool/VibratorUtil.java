/*
 * Vibrates the phone once, briefly, using a one-shot pattern of no delay and a 50 ms vibration.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    /**
     * 手机短震动一次
     */
    public static void vibrator(Context context){
        Vibrator vibrator= (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0,50}; //延迟0ms，震动50ms
        vibrator.vibrate(pattern,-1); //-1不重复，非-1为从pattern的指定下标开始重复
    }
}

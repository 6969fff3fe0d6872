// Stand-in for the GDT splash ad (com.qq.e.ads.splash.SplashAD), which no registry serves: a plain stand-in class.
// It shows nothing and reports "no ad" to the listener later, on the main thread, as a failed ad load would.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    /** The error code passed to onNoAD: this stand-in has no ads. */
    private static final int NO_AD = 1;

    /**
     * Ignores every argument but listener, fetchDelay included.
     */
    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}

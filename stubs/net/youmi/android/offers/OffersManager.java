// Stand-in for the Youmi offer wall (net.youmi.android.offers.OffersManager), which no registry serves: a plain
// stand-in class; it shows no offers and reports no points.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {
    private static OffersManager sInstance;

    public static synchronized OffersManager getInstance(Context context) {
        if (sInstance == null) sInstance = new OffersManager();
        return sInstance;
    }

    public void setUsingServerCallBack(boolean usingServerCallBack) {
    }

    public void setCustomUserId(String userId) {
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }
}

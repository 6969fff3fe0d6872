package com.veldatia.mylockscreen.util.tool;

import android.content.Context;

public class ScreenUtil {

    /** dp to px for this screen, rounded. */
    public static int dip2Px(Context context, int dp) {
        return dip2px(dp, context.getResources().getDisplayMetrics().density);
    }

    /** dp to px for the given density, rounded. */
    public static int dip2px(int dp, float density) {
        // Adding 0.5 rounds, so 3 dp at density 1.5 gives 5 px.
        return (int) (dp * density + 0.5f);
    }
}

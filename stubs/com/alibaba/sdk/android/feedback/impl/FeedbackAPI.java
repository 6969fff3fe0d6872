// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which no registry
// serves: a plain stand-in class; opening the feedback screen only writes a log line.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {
    /**
     * Both arguments are ignored, unlike the SDK, which sets itself up with the key.
     */
    public static void init(Application application, String appKey) {
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback screen not available (stand-in)");
    }
}

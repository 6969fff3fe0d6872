// Stand-in for the Umeng share builder (com.umeng.socialize.ShareAction), which no registry serves: a plain
// stand-in class. share() sends nothing and calls no callback: no share app is opened, so there is no result,
// error or cancel to report (AndroidShareUtil's callback also needs shareCallback(...) first, which ShareActivity
// and ShareFriendActivity never call).
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA mPlatform;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + mPlatform + ": nothing sent (stand-in)");
    }
}

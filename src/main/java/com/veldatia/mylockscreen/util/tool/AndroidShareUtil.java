/*
 * Wraps Umeng share actions for QQ, Qzone, WeChat, WeChat Moments and SMS, plus clipboard copy and
 * the system share chooser. Every Umeng share is started from the constructor's context cast to
 * Activity, so that context must be an Activity. Each share reports its outcome through
 * umShareListener, which forwards it to the listener registered with shareCallback. That
 * registration has to happen before a share finishes, because the forwarding calls it without a
 * check.
 */
package com.veldatia.mylockscreen.util.tool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.veldatia.mylockscreen.ui.LockApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Describe: 安卓分享各个方式
 */
public class AndroidShareUtil {
    private Context context;
    private String title = "收到红包啦";
    private shareListener shareListener;

    public AndroidShareUtil(Context context) {
        this.context = context;
    }

    /**
     * QQ分享
     *
     * @param ShareString  分享文字
     * @param ShareURL     分享链接
     * @param uMImage      分享图片
     * @param title        分享标题
     */
    public void sharedQQ(String ShareString, String ShareURL, UMImage uMImage, String title) {
        // Each of the five share methods builds this same action and differs only in the
        // SHARE_MEDIA platform; the text, link, title and image are passed through as given.
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .withText(ShareString)
                .withTargetUrl(ShareURL)
                .withTitle(title)
                .withMedia(uMImage)
                .share();
    }

    /*
     * QQ空间分享
     */
    public void sharedQZone(String ShareString, String ShareURL, UMImage uMImage, String title) {
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .withText(ShareString)
                .withTargetUrl(ShareURL)
                .withTitle(title)
                .withMedia(uMImage)
                .share();
    }


    /**
     * 微信分享
     */
    public void sharedWeChat(String ShareString, String ShareURL, UMImage uMImage, String title) {
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withText(ShareString)
                .withTargetUrl(ShareURL)
                .withTitle(title)
                .withMedia(uMImage)
                .share();
    }

    /**
     * 微信朋友圈
     */
    public void sharedWeChatCricl(String ShareString, String ShareURL, UMImage uMImage, String title) {
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withText(ShareString)
                .withTargetUrl(ShareURL)
                .withTitle(title)
                .withMedia(uMImage)
                .share();
    }

    /**
     * 发送短信
     *
     * @param ShareString 分享文字
     */
    public void sharedSms(String ShareString, String ShareURL, UMImage uMImage, String title) {
        // Like the other share methods, this passes the link, title and image along with the text
        // to the SMS platform.
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(umShareListener)
                .withText(ShareString)
                .withTargetUrl(ShareURL)
                .withTitle(title)
                .withMedia(uMImage)
                .share();
    }

    /**
     * 复制文本到剪切板
     *
     * @param copyStr 复制的文本
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copy(String copyStr) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // From HONEYCOMB on, the text is stored exactly as given in a ClipData labelled "url"; on
        // older versions the legacy setText path stores it trimmed of surrounding whitespace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipData textCd = ClipData.newPlainText("url", copyStr);
            cmb.setPrimaryClip(textCd);
        } else {
            cmb.setText(copyStr.trim());
        }
        // The confirmation toast is shown through the application context rather than the
        // constructor's context.
        ToastUtil.toastLong(LockApplication.context, "成功复制到剪切板");
    }

    /**
     * 系统分享
     *
     * @param Title 分享文字
     */
    public void systemShare(String Title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Title);
        // NEW_TASK lets the chooser start even when the constructor was given a non-Activity
        // context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Wrapping the intent in createChooser makes the system show the picker each time instead
        // of reusing a default app; the subject is fixed, and Title becomes the shared body text.
        context.startActivity(Intent.createChooser(shareIntent, "招财所"));
    }

    /**
     * Registers the receiver for share results; a later call replaces the earlier listener.
     */
    public void shareCallback(shareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 友盟分享监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareListener.onResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareListener.onError(platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareListener.onCancel(platform);
        }
    };

    /**
     * 友盟分享面板监听逻辑
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            new ShareAction((Activity) context).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withText("多平台分享")
                    .share();
        }
    };

    /**
     * Callback contract for share outcomes, with one method per Umeng result kind, each carrying
     * the platform that was used.
     */
    public interface shareListener {
        void onResult(SHARE_MEDIA share_media);

        void onCancel(SHARE_MEDIA share_media);

        void onError(SHARE_MEDIA share_media, Throwable t);
    }
}

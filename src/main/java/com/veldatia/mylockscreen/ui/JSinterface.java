/*
 * Exposes three methods that page JavaScript can call once this object is registered on a WebView:
 * start a task download, open the share screen, and open the account-binding screen. As with any
 * @JavascriptInterface method, they are called on a WebView background thread, not the UI thread.
 * share and bindAliPay start their screens from the Activity given to the constructor.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.veldatia.mylockscreen.model.bean.AdDownBean;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.download.DownManager;
import com.zalvabex.down.bean.DownBean;

/**
 * 网页通过 "dyk" 调用的接口：下载任务应用、分享、绑定支付宝。
 */
public class JSinterface {
    private Activity activity;

    public JSinterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 下载任务应用。参数依次为 AdDownBean 的字段；下载完成并校验后由 WebActivity 发出 ACTION_APP_DOWN_OVER。
     */
    @JavascriptInterface
    public void downApp(String id, String app_task_id, String task_type, String fileName, String packagename,
                        String downloadUrl, String md5, String isSign, String prompt, String runTime, String bbt_id,
                        String did, String options, String cooperation_type, String cash) {
        AdDownBean bean = new AdDownBean(id, app_task_id, task_type, fileName, packagename, downloadUrl, md5,
                isSign, prompt, runTime, bbt_id);
        bean.setDid(did);
        bean.setOptions(options);
        bean.setCooperation_type(cooperation_type);
        bean.setCash(cash);
        // The task is recorded by package name in two shared maps, so a repeated call for the same
        // package replaces the earlier entry. The package name also becomes the saved file's name
        // below.
        Constant.SOFT_LOCK_DOWN.put(packagename, bean);
        Constant.SOFT_CANT_GET_SCORE.put(packagename, bean);

        DownBean downBean = new DownBean();
        downBean.setId(id);
        // The task id fills both the id and the appid of the downloader's bean.
        downBean.setAppid(id);
        downBean.setTitle(fileName);
        downBean.setPackageName(packagename);
        downBean.setLink(downloadUrl);
        downBean.setPredictFileMd5(md5);
        downBean.setSavePath(Constant.DOWNLOADPATH);
        downBean.setSaveFileName(packagename + downBean.getPostfix());
        // Relies on the downloader service that LockApplication binds and hands to DownManager;
        // that reference is set to null when the service disconnects.
        DownManager.getInstance().getmDownService().down(downBean);
    }

    /** 打开分享页 */
    @JavascriptInterface
    public void share(String shareString, String url, String title, String imgurl) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("ShareString", shareString);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("imgurl", imgurl);
        activity.startActivity(intent);
    }

    /** 打开绑定支付宝页，绑定成功后打开提现网址 cashurl */
    @JavascriptInterface
    public void bindAliPay(String cashurl) {
        Intent intent = new Intent(activity, BindAliPayAccountActivity.class);
        intent.putExtra("cashurl", cashurl);
        activity.startActivity(intent);
    }
}

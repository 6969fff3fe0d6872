/*
 * Shows a web page inside this fragment and keeps it in step with the rest of the app.
 * onCreateView injects the views, hides the title bar, builds a signed launch URL from the stored
 * uid and phone, sets up and loads the WebView, then registers a broadcast receiver. The shared
 * webview_client does four jobs. It swaps two exact site URLs for their mobile pages and passes
 * other schemes or outside links to WebActivity.openOutside. It also sets the title and loading
 * indicator as pages start and finish, and falls back to a bundled asset page on load errors.
 * Swipe-to-refresh and the receiver both reload the page, and refreshURL reloads the signed URL.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.JSinterface;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.ui.view.LoadingView;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.MD5Util;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

public class FragmentMainWebIndiana extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.loadView)
    private LoadingView loadingView;
    @ViewInject(R.id.content)
    private TextView contentTextView;
    @ViewInject(R.id.tv_title)
    private TextView titleTextView;
    /**
     * Default title, used by onPageStarted for any URL that matches neither keyword; it stays
     * empty unless changed elsewhere.
     */
    private String titleText = "";
    private View contentView;
    /**
     * Decides whether ordinary pages make contentTextView visible; it starts false and nothing in
     * this class sets it true.
     */
    private Boolean isMain = false;
    @ViewInject(R.id.layout_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.swip)
    private SwipeRefreshLayout swip;
    /**
     * Stays null until setUrl runs; initView only loads and configures the WebView when it is
     * non-null.
     */
    private String url = null;
    @ViewInject(R.id.myweb)
    private WebView myWebView;
    /**
     * Holds the receiver that is currently registered, so a later initBroadcastReceiver or
     * onDestroy can unregister that same instance.
     */
    public WebCallBack callBack;
    public String options;
    public String isleft;

    /**
     * Any of the five actions registered in initBroadcastReceiver reloads whatever page the
     * WebView is showing, not the signed launch URL.
     */
    class WebCallBack extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            myWebView.reload();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_web, null);

        // Fills every @ViewInject field from contentView; the fields stay null until this runs, so
        // it must come before any access to rl_title, myWebView or swip.
        ViewUtils.inject(this, contentView);
        rl_title.setVisibility(View.GONE);

        // Must run before initView, because initView loads whatever is in url at that moment.
        setUrl();

        initView();
        initBroadcastReceiver();
        return contentView;
    }

    /**
     * 我的WebViewClient
     */
    private WebViewClient webview_client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means this client has handled the URL itself, and the WebView then
            // does not load it.
            boolean override_flag = false;

            // Each of two exact URLs is replaced by its mobile page, loaded in this same view.
            if ("http://mall.example/?/member/home/userbalance".equals(url)) {

                override_flag = shouldOverrideUrlByMyWeb(view, "http://mall.example/?/mobile/home/userbalance");
            } else if ("http://mall.example".equals(url)) {
                override_flag = shouldOverrideUrlByMyWeb(view, "http://mall.example/?/mobile/mobile");

            }
            // 在WebView中打开本应用的http/https链接，其他网站交给系统处理
            else if (url.startsWith("http:") || url.startsWith("https:")) {
                // openOutside is asked first. If it returns false, the short-circuit falls through
                // to loading the link here, which also returns true. Either way every http/https
                // link is consumed by this client.
                override_flag = WebActivity.openOutside(getActivity(), url) || shouldOverrideUrlByMyWeb(view, url);
            }
            // 其他协议交给系统处理
            else {
                // For any other scheme, openOutside's result alone decides; false lets the WebView
                // try the URL itself.
                override_flag = WebActivity.openOutside(getActivity(), url);
            }
            return override_flag;
        }

        // Every certificate error stops the load, because proceed is never called.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书有误时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//依据url中的关键字设置标题
            super.onPageStarted(view, url, favicon);
            LogUtils.i(url);
            // Keywords are checked in order, so a URL containing both "appid" and the audit script
            // name gets the blank title.
            if (url.contains("appid")) {
                titleTextView.setText("");
                contentTextView.setVisibility(View.GONE);
            } else if (url.contains("auditmessage_controller.php")) {
                titleTextView.setText("审核通知");
                contentTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setText(titleText);
                if (isMain) {
                    contentTextView.setVisibility(View.VISIBLE);
                }
            }


            // The null check covers callbacks that arrive after onDestroy has cleared myWebView.
            // The loader only appears when the starting URL differs from what getUrl reports.
            if (myWebView != null) {
                if (!url.equals(myWebView.getUrl())) {
                    loadingView.show();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the spinner started by a swipe refresh and hides the loader on every finished
            // page, including the fallback page.
            swip.setRefreshing(false);
            loadingView.hide();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (myWebView != null) {
                System.out.println("----------errorCode:" + errorCode
                        + " description" + description + "  failingUrl" + failingUrl);
                // Replaces the failed page with a page bundled in the app's assets.
                myWebView.loadUrl("file:///android_asset/index.html");
            }
        }
    };

    /**
     * 生成动态链接
     */
    private void setUrl() {

        // Builds the base URL plus uid, xphone and lockmd5, where lockmd5 is the MD5 of phone,
        // then uid, then a fixed suffix. A sign parameter is then computed over the same three
        // values.
        StringBuffer tempUrl = new StringBuffer();
        try {
            tempUrl.append("https://mall.example/?/callback/callback/lockscreen/");
            tempUrl.append("&uid=" + Constant.USER_UID);
            tempUrl.append("&xphone=" + Constant.USER_PHONE);
            tempUrl.append("&lockmd5=" + MD5Util.getMD5(Constant.USER_PHONE + Constant.USER_UID + "LOCK_SALT_PLACEHOLDER"));

            //拼凑验签
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", Constant.USER_UID);
            map.put("xphone", Constant.USER_PHONE);
            map.put("lockmd5", MD5Util.getMD5(Constant.USER_PHONE + Constant.USER_UID + "LOCK_SALT_PLACEHOLDER"));
            String arr[] = {"uid", "xphone", "lockmd5"};
            String string = "";
            // Alphabetical order gives lockmd5, uid, xphone. The string becomes
            // "lockmd5=L&uid=U&xphone=P&" and then the MD5 of a fixed key is appended. Its MD5 is
            // sent as sign.
            Arrays.sort(arr);
            for (String s : arr) {
                string += s + "=" + map.get(s) + "&";

            }
            try {
                string += MD5Util.getMD5("SIGN_KEY_PLACEHOLDER");
                string = MD5Util.getMD5(string);
                tempUrl.append("&sign=" + string);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();

        }
        url = tempUrl.toString();
    }

    private void initView() {//设置webview

        // If url is null, only a toast is shown and the WebView, its client and the refresh
        // listener are all left unset.
        if (url == null) {
            ToastUtil.toastShort(getActivity(), "网址不能为空");
        } else {
            myWebView.loadUrl(url);
            System.out.println("加载的网址是+" + url);
            myWebView.setWebViewClient(webview_client);
            WebSettings settings = myWebView.getSettings();
            settings.setJavaScriptEnabled(true); // 启用js脚本
            settings.setLoadsImagesAutomatically(true);// 设置自动加载图片
            settings.setUseWideViewPort(true);// 支持viewport
            settings.setSaveFormData(true);// 设置webview是否保存表单数据
            settings.setSavePassword(true); // 设置webview是否保存密码
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认缩放级别
            settings.setSupportZoom(true); // 设置webview是否支持zoom
            settings.setAppCacheEnabled(true);// 启用webview缓存
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            CookieManager.getInstance().setAcceptCookie(true);// 启用cookie
            // The plugin-state setting is applied only above API level 8.
            if (Build.VERSION.SDK_INT > 8) {
                settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            }
            settings.setSupportMultipleWindows(true);
            myWebView.setLongClickable(true);
            myWebView.setScrollbarFadingEnabled(true);
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            myWebView.setDrawingCacheEnabled(true);
            myWebView.getSettings().setJavaScriptEnabled(true);
            // Exposes a JSinterface to page scripts under the name "dyk"; this only works because
            // JavaScript is enabled above.
            myWebView.addJavascriptInterface(new JSinterface(getActivity()), "dyk");

            swip.setOnRefreshListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the current page, which after navigation may differ from the signed url;
        // onPageFinished then stops the spinner.
        myWebView.loadUrl(myWebView.getUrl());

    }

    /**
     * myWebView is nulled so that late client callbacks skip their work through the null checks.
     * The receiver is then unregistered through the still-valid activity.
     */
    @Override
    public void onDestroy() {
        loadingView.finish();
        myWebView = null;
        getActivity().unregisterReceiver(callBack);
        super.onDestroy();
        LogUtils.i("+++++++++++onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this);
        LogUtils.i("+++++++++++onDestroyView");
    }

    /**
     * 接收广播，收到广播后，WebView重新加载
     */
    public void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.DIALOG");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.succ");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.SIGNSUBSUCC");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.GETTASK_SUCCESS");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.REFRESH");
        if (callBack != null) {
            getActivity().unregisterReceiver(callBack);
        }
        getActivity().registerReceiver(callBack = new WebCallBack(), filter);

    }

    /**
     * Loads the URL in the given view and reports it as handled, so the WebView does not load it a
     * second time.
     */
    protected boolean shouldOverrideUrlByMyWeb(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    /**
     * Shows a full-width, wrap-height dialog with the given message; its OK view only dismisses
     * it.
     */
    public void OpenDialog(String message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.paycenter_dialogstyle);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(getActivity(), R.layout.dialog_webactiviy, null);
        dialog.setContentView(view, param);
        TextView OK = (TextView) view.findViewById(R.id.tv_ok);
        TextView MESSAGE = (TextView) view.findViewById(R.id.message);
        MESSAGE.setText(message);
        OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Unlike onRefresh, this goes back to the signed launch URL rather than the current page.
     */
    public void refreshURL() {
        myWebView.loadUrl(url);
    }
}

/*
 * Shows the points-exchange page in a WebView. onCreateView injects the views, runs init to append
 * device query parameters to the "URL" argument, and runs initView to configure and load the
 * WebView. It then runs initBroadcastReceiver, which reloads the page whenever one of five
 * WebActivity actions is broadcast. webview_client sends each link through
 * shouldOverrideUrlByMyWeb, which either loads it in place or hands it to DuiBaActivity. The page
 * title and loading indicator follow page start and finish, and load errors fall back to a bundled
 * asset page.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.DuiBaActivity;
import com.veldatia.mylockscreen.ui.JSinterface;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.ui.view.LoadingView;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description : 兑换的页面
 */
public class FragmentMainWebExchange extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.myweb)
    private WebView myWebView;
    @ViewInject(R.id.swip)
    private SwipeRefreshLayout swip;
    @ViewInject(R.id.tv_title)
    private TextView titleTextView;
    @ViewInject(R.id.content)
    private TextView contentTextView;
    @ViewInject(R.id.loadView)
    private LoadingView loadingView;
    public String options, isleft;
    private String titleText = "";
    /**
     * Only read in onPageStarted, where a true value makes contentTextView visible again.
     */
    private Boolean isMain = false;
    /**
     * Holds the full address after init, and is reloaded by refreshURL and compared in
     * shouldOverrideUrlByMyWeb.
     */
    private String URL = null;
    public WebCallBack callBack;
    @ViewInject(R.id.layout_title)
    private RelativeLayout rl_title;
    private View contentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before setImmerseLayout and initView touch them, and init must
        // fill URL before initView loads it.
        contentView = inflater.inflate(R.layout.fragment_main_web, null);
        ViewUtils.inject(this, contentView);
        setImmerseLayout(rl_title);
        init();  // 读取参数并拼接网址
        initView();
        initBroadcastReceiver();
        return contentView;
    }


    private void init() {
        // Needs non-null arguments, and a missing "URL" leads to a toast and an early return,
        // leaving the title unset.
        URL = getArguments().getString("URL");
        if (URL == null) {
            ToastUtil.toastShort(getActivity(), "网址不能为空");
            return;
        }

        if (URL.endsWith("?")) {
            URL = URL + DeviceInfoUtil.getInstance(LockApplication.context).getHFParam();
        } else if (URL.contains("?") && !URL.endsWith("?")){
            URL = URL + "&" + DeviceInfoUtil.getInstance(LockApplication.context).getHFParam();
        } else {
            URL = URL + "?" + DeviceInfoUtil.getInstance(LockApplication.context).getHFParam();
        }

        // Unlike the earn page, no index parameter is appended here.
        LogUtils.i(URL);
        titleText = getArguments().getString("TITLE");
        if (Build.VERSION.SDK_INT <= 10) {
            isleft = "0";
        }
    }

    private void initView() {
        titleTextView.setText(titleText);
        myWebView.loadUrl(URL);
        System.out.println("兑换=加载的网址是+" + URL);
        myWebView.setWebViewClient(webview_client);  //设置页面监听
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportMultipleWindows(true);
        myWebView.setLongClickable(true);
        myWebView.setScrollbarFadingEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.setDrawingCacheEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);  // 设置可与Js交互
        myWebView.addJavascriptInterface(new JSinterface(getActivity()), "dyk"); // 注入js接口
        // Swipe refresh stays enabled here, so pulling calls onRefresh and onPageFinished clears
        // the spinner.
        swip.setOnRefreshListener(this); //设置刷新
    }

    @Override
    public void onRefresh() {
        // Reloads the page currently shown, not necessarily URL.
        myWebView.loadUrl(myWebView.getUrl());
    }

    @Override
    public void onDestroy() {
        loadingView.finish();
        // With the reference cleared, the client callbacks' null checks skip their work after
        // destruction.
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
     * 注册广播接收器
     */
    public void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.DIALOG");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.succ");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.SIGNSUBSUCC");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.GETTASK_SUCCESS");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.REFRESH");
        // Dropping the earlier receiver first keeps repeated calls from leaving two registered
        // receivers.
        if (callBack != null) {
            getActivity().unregisterReceiver(callBack);
        }
        callBack = new WebCallBack();
        getActivity().registerReceiver(callBack, filter);
    }

    /**
     * Reloads the page for any action in the filter, without reading the intent.
     */
    class WebCallBack extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            myWebView.reload();
        }
    }

    /**
     * 监听是否跳转
     */
    private WebViewClient webview_client = new WebViewClient() {

        // Always returns true, so navigation is decided only by shouldOverrideUrlByMyWeb.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlByMyWeb(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.i(url);
            // Checked in order, so an address containing both markers takes the empty title.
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
            if (myWebView != null) {
                // The loader appears only when the starting address differs from the WebView's
                // current one.
                if (!url.equals(myWebView.getUrl())) {
                    loadingView.show();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the refresh spinner and hides the loader after every finished page.
            swip.setRefreshing(false);
            loadingView.hide();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (myWebView != null) {
                // Replaces the failed page with the bundled asset page.
                myWebView.loadUrl("file:///android_asset/index.html");
            }
        }
    };


    protected boolean shouldOverrideUrlByMyWeb(WebView view, String url) {
        // The built URL and the two exchange-site prefixes load in place, and every other address
        // opens in DuiBaActivity with navigation and title colours. The method returns true in
        // every case.
        if (URL.equals(url) && view != null) {
            view.loadUrl(url);
        } else if (url.startsWith("http://www.duiba.com.cn/autoLogin/") || url.startsWith("http://www.duiba.com.cn/chome/")) {
            // 积分兑换专门打开
            view.loadUrl(url);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DuiBaActivity.class);
            intent.putExtra("navColor", "#3A3949");
            intent.putExtra("titleColor", "#ffffff");
            intent.putExtra("url", "http://app.example/duiba/duiba_entry.php?");
            // A second putExtra under the same key replaces the first, so DuiBaActivity receives
            // the tapped address.
            intent.putExtra("url", url);
            startActivity(intent);
        }

        return true;
    }

    /**
     * 打开dialog
     */
    public void OpenDialog(String message) {
        // Builds a full-width dialog that shows the message, and its OK button only dismisses it.
        final Dialog dialog = new Dialog(getActivity(),
                R.style.paycenter_dialogstyle);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View layout = View.inflate(getActivity(), R.layout.dialog_webactiviy,
                null);
        dialog.setContentView(layout, lParams);
        TextView OK = (TextView) layout.findViewById(R.id.tv_ok);
        TextView MESSAGE = (TextView) layout.findViewById(R.id.message);
        MESSAGE.setText(message);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void refreshURL() {
        // Goes back to the address built in init, whereas onRefresh reloads whatever page is
        // current.
        myWebView.loadUrl(URL);
    }

}

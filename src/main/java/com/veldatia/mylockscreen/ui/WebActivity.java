/*
 * Shows the app's own web pages in a WebView with pull-to-refresh, a loading view and a download
 * progress bar. init reads the URL extra, appends the device parameter string unless the URL
 * already contains uid, and hands any link outside APP_HOSTS to the system through openOutside,
 * which also filters every later navigation. initView configures the WebView and starts the load,
 * then initCheck sends users without a stored uid to LoginActivity. The title, the title-bar back
 * button and the back key all branch on the current URL. Broadcasts received by WebCallBack open
 * dialogs and reload the page, download callbacks drive pbar and call PackageManager.RunAPK, and
 * the options extra "1" makes onDestroy bring NewMainActivity forward.
 */
package com.veldatia.mylockscreen.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.view.LoadingView;
import com.veldatia.mylockscreen.ui.view.MyDownProgressBar;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.download.DownManager;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.veldatia.mylockscreen.util.tool.PackageManager;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalvabex.down.Downloader;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.listener.DownLoadListener;

import java.util.Arrays;
import java.util.List;

/**
 * 打开一个网页页面，
 *
 */
@SuppressLint("NewApi")
public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(R.id.myweb)
    private WebView myWebView;
    @ViewInject(R.id.swip)
    private SwipeRefreshLayout swip;
    @ViewInject(R.id.pbar)
    private MyDownProgressBar pbar;
    private String titleText = "";
    @ViewInject(R.id.tv_title)
    private TextView titleTextView;
    @ViewInject(R.id.ll_common_title_content)
    private RelativeLayout titlelLayout;
    @ViewInject(R.id.content)
    private TextView contentTextView;
    /**
     * Set from the ISMAIN extra; when true the content text view is shown on the start page and on
     * every later page that is neither an appid page nor the audit page.
     */
    private Boolean isMain = false;
    /**
     * The start URL after parameters were appended; the audit page's back action returns here.
     */
    private String URL = null;
    private String vpadpter = null;
    private DownManager mDownManager = DownManager.getInstance();
    private boolean isBound = false;
    //本应用的网页所在的网站
    private static final List<String> APP_HOSTS = Arrays.asList("app.example", "api.example", "mall.example",
            "invite.example", "www.welfare.example", "lockscreen.app.example", "www.duiba.com.cn");
    //路由地址为1 需要返回mainactivity
    public String options;
    /**
     * Created and registered in initBroadcastReceiver; onDestroy unregisters this same instance.
     */
    public WebCallBack callBack;

    @ViewInject(R.id.loadView)
    private LoadingView loadingView;


    /**
     * Routes every link the page follows through openOutside: app hosts load in this WebView and
     * anything else goes to the system, while returning true in both cases stops the WebView from
     * loading the URL on its own.
     */
    private WebViewClient webview_client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!openOutside(WebActivity.this, url)) {
                myWebView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.i(url);
            // Title rules by URL substring: appid pages get an empty title, the audit controller
            // gets a fixed title, and any other page restores the title extra; the content text is
            // hidden on the first two.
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

            // The loading view appears only when the starting URL differs from what the WebView
            // reports as current; onPageFinished hides it and ends the refresh spinner in every
            // case.
            if (!url.equals(myWebView.getUrl())) {
                loadingView.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swip.setRefreshing(false);
            loadingView.hide();
        }

        //处理网页加载失败时
        @Override
        public void onReceivedError(WebView view, int errorCode,  String description, String failingUrl) {
            // myWebView is set to null in onDestroy, so a late error callback must not touch it;
            // otherwise a bundled asset page replaces the failed one.
            if (myWebView != null) {
                myWebView.loadUrl("file:///android_asset/index.html");
            }
        }



    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ViewUtils.inject(this);
        // Order matters: init fills URL, titleText and isMain, which initView reads, and initView
        // starts loading before initCheck may close the activity for a missing login.
        init();
        initView();
        initCheck();
        initBroadcastReceiver();
        setDownListener();

    }

    private void initCheck() {
        // An empty stored uid means no login, so LoginActivity opens and this page closes.
        if(SharedPerferenceUtil.getInstance(this).getString(Constant.SF_UID, "").equals("")){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /*初始化数据，根据传递事情的类型进行初始化相关的数据 */
    private void init() {
        // getExtras() is dereferenced directly, so every caller must pass extras, and the URL
        // entry is what the checks below test.
        URL = getIntent().getExtras().getString("URL");
        // finish() only schedules closing; the rest of onCreate still runs, and initView checks
        // isFinishing before loading.
        if(URL ==null) {
            ToastUtil.toastShort(this, "网址不能为空");
            finish();
        }else if(openOutside(this, URL)) {
            finish();//其他网站交给系统处理
        }else if(!URL.contains("uid")) {
            if (URL.endsWith("?")) {
                URL += DeviceInfoUtil.getInstance(LockApplication.context).getHFParam();
            }else if(URL.contains("?") && !URL.endsWith("?")){
                URL += "&"+DeviceInfoUtil.getInstance(LockApplication.context).getHFParam();
            }else{
                URL += "?"+DeviceInfoUtil.getInstance(LockApplication.context).getHFParam();
            }
        }
        LogUtils.i("这边加载的数据"+URL);
        // Read after the URL handling, so these are set even when the activity is already
        // finishing; options defaults to "0".
        options= getIntent().getExtras().getString("options", "0");
        titleText = getIntent().getExtras().getString("TITLE", "");
        isMain = getIntent().getExtras().getBoolean("ISMAIN", false);

    }

    /*相关的view 的初始化操作*/
    private void initView() {
        titleTextView.setText(titleText);
        if (isMain) {
            contentTextView.setVisibility(View.VISIBLE);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        // The client is set before loadUrl so the first page's callbacks and link filtering
        // already apply.
        myWebView.setWebViewClient(webview_client);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);//自动加载线上的图片
        webSettings.setUseWideViewPort(true);//让viewport生效
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//初始化的放大倍数
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);//支持h5的html 缓存的开启
        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);  //打开localStorage 等属性值
        CookieManager.getInstance().setAcceptCookie(true);//设置webview的cookie

        // Skips loading when init already called finish for a null or external URL.
        if (!isFinishing()) {
            myWebView.loadUrl(URL);
        }
        myWebView.setWebViewClient(webview_client);
        myWebView.clearCache(true);// 清空WEB盒子
        myWebView.clearHistory();  //清空history 记录
        // These settings run after loadUrl, and the later setSupportZoom(false) overrides the
        // earlier true, so zoom ends up off.
        myWebView.getSettings().setSupportZoom(false);
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setJavaScriptEnabled(true);//activity和js 交互
        // Exposes a JSinterface object to page scripts under the name dyk, which depends on
        // JavaScript being enabled above.
        myWebView.addJavascriptInterface(new JSinterface(this), "dyk");
        swip.setOnRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current URL; onPageFinished turns the spinner off.
        myWebView.loadUrl(myWebView.getUrl());
    }

    //返回键的点击相应事件   如果回退按键指定 或者手机物理返回键指定的时候
    @OnClick(R.id.iv_left_icon)
    public void onClick(View v) {
        // Back button order: with no page yet it closes, the audit page returns to the start URL,
        // the egg controller closes, options "1" closes, and otherwise WebView history is used
        // before closing.
        if(myWebView.getUrl() == null) {
            finish();
        }else if(myWebView.getUrl().contains("auditmessage_controller.php")) {
            myWebView.loadUrl(URL);
        }else if(myWebView.getUrl().contains("eggapp_controller.php")){
            finish();
        }else if(options.equals("1")){
            finish();
        }else if(myWebView.canGoBack()){
            myWebView.goBack();
        }else{
            finish();
        }
    }

    //手机物理backkey和webview的回退按键的统一
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("~~~~onKeyDown~~~~~"+myWebView.getUrl());
        // Same chain as the title-bar back button, plus /help/ pages close directly; the back key
        // is always consumed, while other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(myWebView.getUrl() == null) {
                finish();
            }else if(myWebView.getUrl().contains("auditmessage_controller.php")) {
                myWebView.loadUrl(URL);
            }else if(myWebView.getUrl().contains("eggapp_controller.php")){
                finish();
            }else if(myWebView.getUrl().contains("/help/")){
                finish();
            }else if(options.equals("1")){
                finish();
            }else if(myWebView.canGoBack()){
                myWebView.goBack();
            }else{
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        loadingView.finish();
        // Nulling the field lets onReceivedError tell that the page is gone.
        myWebView = null;
        unregisterReceiver(callBack);
        // When opened with options "1", closing this page brings NewMainActivity forward, with
        // FLAG_ACTIVITY_CLEAR_TOP removing activities above an existing instance.
        if(options.equals("1")){
            Intent intent =new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(WebActivity.this, NewMainActivity.class);
            startActivity(intent);
        }
        super.onDestroy();
    }

    /**
     * 带dyk接口的网页只打开本应用的网页：其他网站和其他协议的链接交给系统处理并返回true，本应用的网页返回false
     */
    public static boolean openOutside(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && APP_HOSTS.contains(uri.getHost())) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the options extra, "0" unless the caller set it.
     */
    public String getOptions() {

        return options;
    }

    /**
     * Listens for six app-internal actions; each one reloads the page, and the two dialog actions
     * also show a message first.
     */
    public void  initBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.DIALOG");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.succ");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.SIGNSUBSUCC");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.GETTASK_SUCCESS");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.REFRESH");
        filter.addAction("com.veldatia.mylockscreen.ui.WebActivity.FAST.WITHDRAW.DIALOG");
        callBack = new WebCallBack();
        registerReceiver(callBack,filter);

    }

    class WebCallBack extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the DIALOG and FAST.WITHDRAW.DIALOG actions read the message extra, and the
            // action is compared without a null check.
            if(intent.getAction().equals("com.veldatia.mylockscreen.ui.WebActivity.DIALOG")){
                OpenDialog(intent.getExtras().getString("message"));
            }else if (intent.getAction().equals("com.veldatia.mylockscreen.ui.WebActivity.FAST.WITHDRAW.DIALOG")){
                OpenFastdrawWithDialog(intent.getExtras().getString("message"));
            }
            // Runs for every registered action, so succ, SIGNSUBSUCC, GETTASK_SUCCESS and REFRESH
            // only refresh the page.
            myWebView.reload();
        }

    }
    /**
     * Same dialog as OpenDialog, but confirming also closes this activity.
     */
    public void OpenFastdrawWithDialog(String message){
        final Dialog dialog = new Dialog(this, R.style.paycenter_dialogstyle);
        // The dialog takes the full width and its content's height, in the paycenter dialog style.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View dialogView = View.inflate(this, R.layout.dialog_webactiviy, null);
        dialog.setContentView(dialogView, params);
        TextView OK = (TextView) dialogView.findViewById(R.id.tv_ok);
        TextView MESSAGE = (TextView) dialogView.findViewById(R.id.message);
        MESSAGE.setText(message);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Informational dialog: OK only dismisses it and the page stays open.
     */
    public void OpenDialog(String message){

        final Dialog dialog = new Dialog(this, R.style.paycenter_dialogstyle);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View dialogView = View.inflate(this, R.layout.dialog_webactiviy, null);
        dialog.setContentView(dialogView, params);
        TextView OK = (TextView) dialogView.findViewById(R.id.tv_ok);
        TextView MESSAGE = (TextView) dialogView.findViewById(R.id.message);
        MESSAGE.setText(message);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void setDownListener(){
        // The listener is installed only if the download service already exists when onCreate
        // runs; otherwise this page gets no download callbacks.
        if(mDownManager.getmDownService()!=null){
            mDownManager.getmDownService().setListener(new DownLoadListener() {

                @Override
                public void onDownQueueOffer(Task task) {
                }

                @Override
                public void onAppDownFirst(Downloader downloader) {
                }

                @Override
                public void onDownCanceled(Downloader downloader, Task task) {
                }

                // Every view change from these callbacks is posted with runOnUiThread, so the
                // listener can be called from any thread.
                @Override
                public void onDownStart(Downloader downloader) {
                    // 下载开始
                    WebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbar.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDownProgressChange(Downloader downloader,
                                                 long downloadSpeed, final long downSize, final long fileSize) {
                    // 下载进度刷新
                    WebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The cast binds before the division, so both sizes become int first
                            // and are then scaled down by 100: a 5,000,000-byte file with
                            // 1,250,000 bytes done gives max 50,000 and progress 12,500, a quarter
                            // of the bar.
                            pbar.setMax((int)fileSize/100);
                            pbar.setProgress((int)downSize/100);
                        }
                    });
                }

                @Override
                public void onVerifyMd5(Downloader downloader) {
                }

                @Override
                public void onVerifyMd5Success(final Downloader downloader) {
                    WebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // After the checksum passes the bar is filled, then hidden.
                            pbar.setMax(100);
                            pbar.setProgress(100);

                            pbar.setVisibility(View.GONE);
                        }
                    });
                    // The launch and the ACTION_APP_DOWN_OVER broadcast happen only for packages
                    // that have an entry in Constant.SOFT_LOCK_DOWN, and they run on the
                    // callback's thread, outside the runOnUiThread block.
                    if(WebActivity.this != null &&  Constant.SOFT_LOCK_DOWN.get(downloader.getDownBean().getPackageName()) !=null){
                        PackageManager.RunAPK(WebActivity.this, downloader.getDownBean().getPackageName());
                        Intent i = new Intent("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_DOWN_OVER");
                        i.putExtra("bean", Constant.SOFT_LOCK_DOWN.get(downloader.getDownBean().getPackageName()));
                        WebActivity.this.sendBroadcast(i);
                    }

                }

                @Override
                public void onVerifyMd5Fail(Downloader downloader) {
                    // A download that fails the checksum is removed by its package name.
                    PackageManager.DeleteAPK(downloader.getDownBean().getPackageName());

                }

                @Override
                public void onDownError(Downloader downloader, int number,
                                        int errorType) {
                    // The error, hijack and domain-correction callbacks only print to standard
                    // output.
                    System.out.println("onDownError+++++++++++++++");

                }

                @Override
                public void onRequestHijacked(Downloader downloader) {
                    System.out.println("onRequestHijacked+++++++++++++++");

                }

                @Override
                public void onHijackedIsGood(Downloader downloader) {
                    System.out.println("onHijackedIsGood+++++++++++++++");

                }

                @Override
                public void onMuMaYiDomainNameCorrection(Downloader downloader,
                                                         boolean isCorrection) {
                    System.out.println("onMuMaYiDomainNameCorrection+++++++++++++++");

                }
            });

        }

    }

}

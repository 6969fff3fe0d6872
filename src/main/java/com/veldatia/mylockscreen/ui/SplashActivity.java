/*
 * Startup screen that loads saved user settings into Constant, registers an install activation
 * with a server once, and may download and install a bound companion app before routing the user
 * onward. If the package in pacagename is installed, a dialog that ignores back presses offers to
 * uninstall it. Otherwise, after a three-second delay, the screen checks runtime permissions and
 * then starts a splash ad. Routing ends in jumpActivity or the matching cancel handler, which pick
 * BootPagerActivity, LoginActivity or NewMainActivity and finish this screen. canJump, toggled by
 * onResume, onPause and the uninstall button, decides whether a resume should jump.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.MarketModel;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.download.DownloadCheckUtil;
import com.veldatia.mylockscreen.util.tool.EasyPermissionsEx;
import com.veldatia.mylockscreen.util.tool.MyDialogFactory;
import com.veldatia.mylockscreen.util.tool.PackageManager;
import com.veldatia.mylockscreen.util.tool.SharePrefUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.veldatia.mylockscreen.util.tool.UIUtils;
import com.veldatia.mylockscreen.util.tool.XUtilInstance;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.io.File;

import org.json.JSONObject;

/**
 * 开屏页面，用于初始化数据
 */

public class SplashActivity extends BaseActivity {

    /**
     * Bound in onCreate; it reads the startup values in initData and clears the first-open flag
     * when routing to the onboarding pager.
     */
    private SharedPerferenceUtil sharedPerferenceUtil = null;
    private Dialog dialog;
    /**
     * Copied into every LogUtils level flag in initData, so true turns all of them on.
     */
    private Boolean allowLOG = true;
    private Boolean isjump = false;
    /**
     * Set in onCreate from whether the package in pacagename is installed; it decides between the
     * uninstall dialog and the permission and ad flow.
     */
    private Boolean isInstall;
    private String pacagename = "com.mumayi.lockscreen";
    /**
     * 在onResume()中做跳转， canJump设置为true后，表示跳转()已经暂停，当再次组从后台切入前台后在跳转
     */
    public boolean canJump = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because requestWindowFeature throws once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPerferenceUtil = SharedPerferenceUtil.getInstance(this);
        // initViews must run before any ad callback touches the view fields, and initData fills
        // Constant.IS_FIRST and USER_UID, which every routing branch reads later.
        initViews();
        initData();
        downBindApp();
        isInstall = new PackageManager(this).checkInstall(pacagename);
        if (isInstall) {
            OpenDialog();
        } else {
        // The Handler is bound to the main thread's Looper, so reqPermisss runs on the UI thread
        // after the splash has stayed visible for 3000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LogUtils.w("23以上。。。。");
                reqPermisss();

            }
        }, 3000);
        }
    }

    /**
     * 请求权限
     */
    private void reqPermisss() {
        // The request is skipped only when every entry of needPermissions is already held;
        // otherwise request code 100 is used, which onRequestPermissionsResult matches.
        if (EasyPermissionsEx.hasPermissions(SplashActivity.this, needPermissions)) {
            // Already have permission, do the thing
            LogUtils.e("具有权限，不需要申请");
            initGDTAds();
        } else {
            // Do not have permissions, request them now
            EasyPermissionsEx.requestPermissions(SplashActivity.this, rationale, 100, needPermissions);
        }
    }

    private static final String rationale = "需要访问存储设置的权限";//请求权限的dialog显示文字

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100://这里的100与申请权限的请求码请求码requestCode是一致的
                // Only the first entry of grantResults decides the granted branch. A denial that
                // is not permanent still starts the ad flow, so startup continues without the
                // permissions.
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) { // Permission granted
                    LogUtils.w("onRequestPermissionsResult: Permission granted.");
                    initGDTAds();

                } else { // Permission denied.
                    LogUtils.d("onRequestPermissionsResult: Permission denied.");
                    //dialog是否永久禁止了权限是否弹窗
                    if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, needPermissions)) {
                        //这个dialog的确定是跳转到系统应用详情页设置（永久禁止后手动设置）
                        EasyPermissionsEx.goSettings2Permissions(this,"需要访问存储设备的权限，但此权限已被禁止，你可以到设置中更改",
                                "去设置", 111);
                    } else {
                        initGDTAds();
                    }
                }
                break;
        }
    }

    private String[] needPermissions = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.INTERNET,
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 matches the code given to goSettings2Permissions. On return the ad flow starts
        // without checking the permissions again, whatever the user changed.
        if (requestCode == 111) {
            LogUtils.d("onActivityResult: " + data);
            Toast.makeText(this, "settings", Toast.LENGTH_SHORT).show();
            initGDTAds();

        }
    }

    // ==============================广点通广告===============================
    private static final String SKIP_TEXT = "点击跳过 %d";
    private ImageView mSplashHolderDefault;
    private ImageView mAppLogo;
    /**
     * Receives the countdown text from onADTick and is handed to SplashAD as the skip control.
     */
    private TextView mSkipView;// 跳过点击view
    /**
     * The ad SDK renders the splash ad into this container.
     */
    private FrameLayout mSplashContainer;// 广告父容器
    private SplashAD splashAD;// 广点通Ad对象

    /**
     * All four views come from activity_splash and must be looked up before initGDTAds hands them
     * to the ad SDK.
     */
    private void initViews() {
        mAppLogo = (ImageView) findViewById(R.id.app_logo);
        mSplashContainer = (FrameLayout) this.findViewById(R.id.splash_container);
        mSkipView = (TextView) findViewById(R.id.skip_view);
        mSplashHolderDefault = (ImageView) findViewById(R.id.splash_holder_default);
    }

    // 初始化广点通广告
    private void initGDTAds() {

        // On first launch no ad is shown: the onboarding pager opens and IS_FIRST_OPEN is stored
        // as false, so initData reads false on the next launch. Constant.IS_FIRST itself is left
        // unchanged in this process.
        if (Constant.IS_FIRST) {
            startActivity(new Intent(SplashActivity.this, BootPagerActivity.class));
            sharedPerferenceUtil.putBoolean(Constant.IS_FIRST_OPEN, false);
            finish();
        } else {
            // Both onADDismissed and onNoAD call jumpActivity, so the flow moves on whether or not
            // an ad is shown.
            SplashADListener splashADListener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    // 跳转到主Activity
                    Log.i("AD_DEMO", "SplashADDismissed");
                    jumpActivity();
                }

                @Override
                public void onNoAD(int errorCode) {
                    Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + errorCode);
                    /** 如果加载广告失败则直接跳转 */
                    jumpActivity();
                }

                @Override
                public void onADPresent() {
                    Log.i("AD_DEMO", "SplashADPresent");
                    // Once an ad is on screen, the app logo is shown and the default placeholder
                    // image is hidden.
                    mAppLogo.setVisibility(View.VISIBLE);
                    mSplashHolderDefault.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onADClicked() {
                    Log.i("AD_DEMO", "SplashADClicked");
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
                    // Remaining milliseconds are rounded to whole seconds for the skip label. For
                    // example, 2600 ms gives Math.round(2.6f) = 3, shown as 点击跳过 3.
                    mSkipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
                }
            };
            // Constructing SplashAD starts fetching the ad and reports to splashADListener. The
            // instance is not kept in the splashAD field.
            new SplashAD(this, mSplashContainer, mSkipView, "YOUR_GDT_APP_ID" /* 广告APPID*/,
                    "YOUR_GDT_SPLASH_POS_ID"  /*广告位ID*/, splashADListener, 0);
        }
    }

    // 应用自己下载app并且绑定自己
    private void downBindApp() {
        // When both the stored app name and the package name still equal the UIUtils temp
        // defaults, there is nothing to download and no guide dialog appears.
        if (UIUtils.getMyOtherAppName(this).equals(UIUtils.otherTempAppName)
                && UIUtils.getMyOtherPackageName(this).equals(UIUtils.otherTemppackageName)) {
            LogUtils.i("  没有有要下载的app");
        } else {
            LogUtils.i("  有要下载的app");
            ViewGroup guideView = (ViewGroup) View.inflate(this, R.layout.bind_app_down_guide, null);
            SharePrefUtil.saveBoolean(this, "is_down_bind_app", true);
            final MarketModel otherModel = UIUtils.getOtherModel(this);
            final String fileName;
            String downloadedApp = SharePrefUtil.getString(this, "down_success_bing_app_package_name_and_app_name", "");
            // Downloading happens only when the stored marker differs from the current model's
            // name, an underscore, and its package name; for example, name A and package p.q give
            // A_p.q. Once onSuccess saves that marker, later launches skip both the download and
            // the dialog.
            if (TextUtils.isEmpty(downloadedApp) || !downloadedApp.equals(otherModel.getAppName() + "_" + otherModel.getAppPackageName())) {
                SharePrefUtil.saveBoolean(this, "other_icon_is_delete", false);
                final Dialog myDialog = MyDialogFactory.createMyAlertDialog(this, 0, guideView, false);
                myDialog.show();
                otherModel.setIsShowNotifyBar(true);// 是否需要通知栏显示进度
                otherModel.setRealDownState(MarketModel.DOWN_STATE_INQUEUE);// 设置初始状态为下载
                // The APK is saved under Constant.DOWNLOADPATH and named after the package, for
                // example p.q.apk.
                fileName = Constant.DOWNLOADPATH + otherModel.getAppPackageName() + ".apk";
                XUtilInstance.getHttpUtils().download(otherModel.getLink(), fileName, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The marker is saved before the installer is launched, so a finished
                        // download is not repeated even if the user cancels the install.
                        SharePrefUtil.saveString(SplashActivity.this, "down_success_bing_app_package_name_and_app_name", otherModel.getAppName() + "_" + otherModel.getAppPackageName());
                        //安装
                        DownloadCheckUtil.installApkFile(SplashActivity.this, fileName);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.toastShort(SplashActivity.this, "下载" + otherModel.getAppName() + "失败");
                    }
                });
                ImageView auto_down_app_icon = (ImageView) myDialog.findViewById(R.id.bind_down_app_icon);
                TextView auto_down_app_name = (TextView) myDialog.findViewById(R.id.bind_down_app_name);
                ImageView bind_app_down_arrow = (ImageView) myDialog.findViewById(R.id.bind_app_down_arrow);
                XUtilInstance.getBitmapUtils(this).display(auto_down_app_icon, otherModel.getLogo());
                auto_down_app_name.setText(otherModel.getAppName());
                // 初始化一个TranslateAnimation
                TranslateAnimation ta = new TranslateAnimation(0, 0, -160, 0);
                ta.setDuration(2000);
                bind_app_down_arrow.startAnimation(ta);
                ta.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 移动结束后关闭引导框
                        myDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A jump happens here only if canJump is already true on entry; in every case the flag is
        // then set true for the following resume.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    private void initData() {
        // Stored values are copied into global Constant fields. The defaults are an empty UID and
        // phone, IS_FIRST true and isLock true, so a fresh install counts as a first launch with
        // no user logged in.
        Constant.USER_UID = sharedPerferenceUtil.getString(Constant.SF_UID, "");
        Constant.USER_PHONE = sharedPerferenceUtil.getString(Constant.SF_PHONE, "");
        Constant.IS_FIRST = sharedPerferenceUtil.getBoolean(Constant.IS_FIRST_OPEN, true);
        Constant.MESSAGE_NEW_ID = sharedPerferenceUtil.getInteger("SHOWBELL", 0);
        Constant.isLock = sharedPerferenceUtil.getBoolean("islock", true);
        LogUtils.allowI = allowLOG;
        LogUtils.allowD = allowLOG;
        LogUtils.allowE = allowLOG;
        LogUtils.allowW = allowLOG;
        LogUtils.allowV = allowLOG;
        //判断有没有安装验证
        final SharedPreferences sharedPreferences = getSharedPreferences("installVerify", Context.MODE_PRIVATE);
        // The activation POST is sent on every launch until a reply with status 1 stores install.
        // A missing key defaults to uninstall, and any other status rewrites uninstall, so the
        // request is retried later. An empty reply leaves the value unchanged, and parse errors
        // are logged and shown as a toast.
        if (sharedPreferences.getString("verifyCode", "uninstall").equals("uninstall")) {
            HttpFactory.createHttpManager().POSTHttp(null, null, "http://api.example/zcsv3.4/install_activates.php", new RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        if (obj != null && obj != null && obj.toString().trim().length() > 0) {
                            if (new JSONObject(obj.toString()).getInt("status") == 1) {
                                LogUtils.i("请求成功");
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("verifyCode", "install");
                                edit.commit();
                            } else {
                                LogUtils.i("请求失败");
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("verifyCode", "uninstall");
                                edit.commit();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e.toString());
                        Toast.makeText(SplashActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当从第三方页面跳转返回APP时，此时可以跳转
     */

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true for the first BACK key event, which consumes it so back cannot dismiss the
     * uninstall dialog; repeated events, with a repeat count above 0, are passed on.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; //默认返回 false
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes BACK and HOME so these keys do nothing while the splash is in front.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a dialog that cannot be closed by touching outside it. OK opens the system uninstall
     * screen for pacagename and sets canJump. Cancel routes by the same rules as jumpActivity and
     * finishes.
     */
    public void OpenDialog() {
        dialog = new Dialog(this, R.style.paycenter_dialogstyle);
        dialog.setOnKeyListener(keylistener);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(this, R.layout.dialog_mainactiviy, null);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        TextView OK = (TextView) view.findViewById(R.id.tv_ok);
        TextView CANCEL = (TextView) view.findViewById(R.id.tv_cancel);
        // 确定框按钮--点击事件
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_DELETE intent with a package: URI asks the system to uninstall that
                // package.
                Uri packageURI = Uri.parse("package:" + pacagename);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
                canJump = true;
            }
        });
        // 取消框按钮--点击事件
        CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.IS_FIRST) {
                    startActivity(new Intent(SplashActivity.this, BootPagerActivity.class));
                    sharedPerferenceUtil.putBoolean(Constant.IS_FIRST_OPEN, false);
                } else {
                    if ("".equals(Constant.USER_UID)) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, NewMainActivity.class));
                    }
                }
                finish();
            }
        });
        dialog.show();
    }


    private void next() {

        // Jumps when canJump is already set; otherwise it only sets the flag, so the next call
        // jumps.
        if (canJump) {

            jumpActivity();

        } else {

            canJump = true;

        }
    }

    private void jumpActivity() {
        // On first launch it opens the onboarding pager and clears IS_FIRST_OPEN. Otherwise an
        // empty USER_UID leads to LoginActivity and a stored UID leads to NewMainActivity. finish
        // removes the splash from the back stack in every case.
        if (Constant.IS_FIRST) {
            startActivity(new Intent(SplashActivity.this, BootPagerActivity.class));
            sharedPerferenceUtil.putBoolean(Constant.IS_FIRST_OPEN, false);
        } else {
            if ("".equals(Constant.USER_UID)) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, NewMainActivity.class));
            }
        }
        finish();
    }

    private static final String goSettingsRationale = "需要访问存储设备的权限，但此权限已被禁止，你可以到设置中更改";

}

/*
 * Keeps the lock screen in place. On creation it registers two receivers, disables the system
 * keyguard, builds the LockActivity intent and starts an alarm through AlarmUtil. On screen-off it
 * launches LockActivity, notifies the static listener and, if a network is available, starts
 * LockADService; screen-on only notifies the listener. The second receiver turns in-app download
 * and install broadcasts, such as InstallOverReceiver's, into statistics posts. While
 * Constant.isLock is true, onDestroy starts the service again; otherwise it re-enables the
 * keyguard.
 */
package com.veldatia.mylockscreen.presenter.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.veldatia.mylockscreen.model.bean.AdDownBean;
import com.veldatia.mylockscreen.ui.LockActivity;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.AlarmUtil;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.lidroid.xutils.util.LogUtils;

/**
 * 屏幕关闭时启动锁屏界面LockActivity的服务
 */
public class LockService extends Service {

    /**
     * Kept so that onDestroy can re-enable the keyguard that onCreate disabled.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private static String TAG = "LockService";
    private Intent LockIntent = null;

    /**
     * The listener is static and shared by all instances. Passing null stops the callbacks, since
     * every call site checks for null.
     */
    public static void setOnScreenOnOrOff(
            onScreenOnOrOff onScreenOnOrOff) {
        LockService.onScreenOnOrOff = onScreenOnOrOff;
    }

    private static onScreenOnOrOff onScreenOnOrOff;

    public interface onScreenOnOrOff {
        void on();

        void off();
    }

    private BroadcastReceiver mScreenOnOrOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Broadcasts arrive on the main thread after onCreate returns, so LockIntent is
                // already set even though the receiver was registered before the intent was built.
                startActivity(LockIntent);
                if (onScreenOnOrOff != null) {
                    onScreenOnOrOff.off();
                }
                //如果有网络的话锁屏开启更新服务
                if (DeviceInfoUtil.getInstance(LockApplication.context).getNetWorkType() != 0) {
                    startService(new Intent(LockService.this, LockADService.class));
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (onScreenOnOrOff != null) {
                    onScreenOnOrOff.on();
                }
            }
        }
    };
    private BroadcastReceiver LockProcess = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The bean is read before the action is checked, so both actions must carry an
            // AdDownBean under "bean".
            AdDownBean bean = intent.getParcelableExtra("bean");
            if (intent.getAction().equals("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_DOWN_OVER")) {
                LogUtils.i(bean.getFileName() + "下载完成");
                appDownOver(bean);
            } else if (intent.getAction().equals("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_INSTALL_OVER")) {
                LogUtils.i(bean.getFileName() + "安装完成");
                appInstallOver(bean);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerComponent();
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("FxLock");
        mKeyguardLock.disableKeyguard();
        LockIntent = new Intent(LockService.this, LockActivity.class);
        LockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new AlarmUtil(this).AlarmStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. No intent data
        // is needed, because all setup happens in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered before any restart, so the new instance registers its own
        // without duplicates.
        unregisterComponent();
        Log.i(TAG, "onDestroy");
        //只有当开启锁的情况下才重新启动服务
        if (Constant.isLock) {
            startService(new Intent(this, LockService.class));
        } else {
            mKeyguardLock.reenableKeyguard();
        }
    }

    public void registerComponent() {
        IntentFilter mScreenOnOrOffFilter = new IntentFilter();
        mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOnOrOffReceiver, mScreenOnOrOffFilter);

        IntentFilter LockProcessFilter = new IntentFilter();
        LockProcessFilter.addAction("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_DOWN_OVER");
        LockProcessFilter.addAction("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_INSTALL_OVER");
        registerReceiver(LockProcess, LockProcessFilter);
    }

    public void unregisterComponent() {
        Log.d(TAG, "unregisterComponent()");
        // Both fields are set at construction and never cleared, so both receivers registered in
        // onCreate are unregistered here.
        if (mScreenOnOrOffReceiver != null) {
            unregisterReceiver(mScreenOnOrOffReceiver);
        }
        if (LockProcess != null) {
            unregisterReceiver(LockProcess);
        }
    }

    public void appDownOver(AdDownBean bean) {
        String[] key = {"appid", "statistics", "apptype", "did"};
        // Statistics value "1" marks a finished download; appInstallOver sends the same fields
        // with "2".
        String[] value = {bean.getId(), "1", bean.getCooperation_type(), bean.getDid()};
        HttpFactory
                .createHttpManager()
                .POSTHttp(key, value, "http://api.example/v3.4/statistics.php",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // Only onSuccess is overridden, and the reply is only logged.
                                LogUtils.i("下载统计成功1");
                                LogUtils.i(obj.toString());

                            }
                        });
    }

    public void appInstallOver(AdDownBean bean) {
        String[] key = {"appid", "statistics", "apptype", "did"};
        String[] value = {bean.getId(), "2", bean.getCooperation_type(), bean.getDid()};
        HttpFactory
                .createHttpManager()
                .POSTHttp(key, value, "http://api.example/v3.4/statistics.php",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                LogUtils.i("安装统计统计成功2");
                                LogUtils.i(obj.toString());
                            }
                        });
    }
}

/*
 * Reacts to package-installed broadcasts. When the new package is a key in
 * Constant.SOFT_LOCK_DOWN, it sends an app-internal broadcast carrying that key's entry to
 * LockService, launches the app, and starts DetectionService for it.
 */
package com.veldatia.mylockscreen.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.mylockscreen.presenter.service.DetectionService;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.RunUtil;
import com.lidroid.xutils.util.LogUtils;

/**
 * 监听应用安装完成的广播
 */
public class InstallOverReceiver extends BroadcastReceiver {
    private String install_action = "android.intent.action.PACKAGE_ADDED";
    /**
     * Length of the scheme prefix on the intent's data string. Strings of this length or shorter
     * have no package name after the prefix and are skipped.
     */
    private static final int PACKAGE_NAME_START_INDEX=8;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("安装完成");
        // Only PACKAGE_ADDED is handled; any other action delivered here is ignored.
        if (intent != null && intent.getAction().equals(install_action)) {
            String packageName = intent.getDataString();
            if(packageName!=null&&packageName.length()>PACKAGE_NAME_START_INDEX){
                // 去掉 "package:" 前缀
                packageName=packageName.substring(PACKAGE_NAME_START_INDEX);
                if (Constant.SOFT_LOCK_DOWN.containsKey(packageName)) {
                    LogUtils.d(packageName + "安装完成");
                    Intent mIntent=new Intent("com.veldatia.mylockscreen.ui.WebActivity.ACTION_APP_INSTALL_OVER");
                    // setPackage limits delivery to this app. LockService's LockProcess receiver
                    // reads the "bean" extra as an AdDownBean parcelable.
                    mIntent.setPackage(context.getPackageName());
                    mIntent.putExtra("bean",Constant.SOFT_LOCK_DOWN.get(packageName));
                    context.sendBroadcast(mIntent);
                    RunUtil.RunAPP(context,packageName);
                    // The bare package name is passed under "packagename", which DetectionService
                    // hands to InstallGetterTask.
                    context.startService(new Intent(context, DetectionService.class).putExtra("packagename", packageName));
                }
            }

        }
    }

}

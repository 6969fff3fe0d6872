package com.veldatia.mylockscreen.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.mylockscreen.util.AppLockHelper;
import com.veldatia.mylockscreen.util.Config;
import com.lidroid.xutils.util.LogUtils;

/**
 * 安装完毕以后立即关联锁定
 * @ClassName: InstallOverReceiver
 *
 */
public class InstallOverReceiver extends BroadcastReceiver{
	private String packageAddedAction = Intent.ACTION_PACKAGE_ADDED;

	public void onReceive(Context context, Intent intent) {
		LogUtils.d("安装完成");
		if (intent != null) {
			// 如果action为程序安装完毕
			if (intent.getAction().equals(packageAddedAction)) {
				String packageName = intent.getDataString();
				if (packageName != null && packageName.length() > 8) {
					// The data string has the form "package:<name>". The length check above
					// ensures at least one character remains after dropping the 8-character
					// prefix.
					packageName = packageName.substring("package:".length());

					if (Config.lockedPackages.containsKey(packageName)) {
						LogUtils.d(packageName+"安装完成");
						AppLockHelper.lockPackage(context, packageName);
					}
				}
			}
		}
	}
}

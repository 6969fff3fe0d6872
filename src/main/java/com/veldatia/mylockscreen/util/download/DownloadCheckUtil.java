/*
 * Helpers for files in the download folder: checking an APK's MD5, opening it with the system
 * installer, and deleting it. MD5Check, RunAPK and DeleteAPK all build the same path,
 * Constant.DOWNLOADPATH, a slash, the package name and ".apk", so a file must be saved under that
 * exact name to be found.
 */
package com.veldatia.mylockscreen.util.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.MD5Util;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * 下载后执行的类
 * 
 */
public class DownloadCheckUtil {
	public static DownloadCheckUtil downloadCheckUtil;

	/**
	 * 对下载的文件进行MD5效验 返回结果成功或失败
	 * 
	 * @param packageName
	 * @return
	 */
	public static Boolean MD5Check(String packageName, String MD5) {
		File file = new File(Constant.DOWNLOADPATH + "/" + packageName + ".apk");
		LogUtils.i("MD5:" + MD5Util.GetFileMD5(file));
		// The comparison is an exact string match, so the expected value must use the same letter
		// case and format that MD5Util.GetFileMD5 returns.
		if (MD5Util.GetFileMD5(file).equals(MD5)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 指定位置的安装包进行安装
	 * 
	 * @param activity
	 * @param path
	 */
	public static void installApkFile(final Context activity, String path) {
		try {
			Intent intent = new Intent();
			// The new-task flag lets this start from a Context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} catch (Exception e) {
			// The toast is posted to the main looper because this method may be running on a
			// thread without one.
			new Handler(activity.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, " 找不到要安装的程序 ", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 运行指定文件
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void RunAPK(Context context, String packageName) {
		File file = new File(Constant.DOWNLOADPATH + "/" + packageName + ".apk");
		if (!file.exists()) {
			ToastUtil.toastLong(context, "文件不存在请重新下载");
		} else {
			Intent openFile = getFileIntent(file);
			context.startActivity(openFile);
		}
	}

	/**
	 * 删除指定文件
	 * 
	 * @param packageName
	 */
	public static void DeleteAPK(String packageName) {
		File file = new File(Constant.DOWNLOADPATH + "/" + packageName + ".apk");
		// The boolean result is ignored, so a missing file goes unnoticed.
		file.delete();
	}

	/**
	 * 生成新的intent
	 * 
	 * @param file
	 * @return
	 */
	public static Intent getFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		String type = "application/vnd.android.package-archive";
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		return intent;
	}

}

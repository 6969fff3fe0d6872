/*
 * Holds information about one app as a Serializable record: name, package, size, install time,
 * icon, version and storage flags. Only getShowSize does any work: it formats the size on first
 * use and caches the text. Identity is the package name plus version code, so otherwise different
 * instances of the same app version are equal. MarketModel extends this class and inherits that
 * identity.
 */
package com.veldatia.mylockscreen.model.bean;

import android.graphics.drawable.Drawable;

import com.veldatia.mylockscreen.util.tool.ComputationalUtil;

import java.io.Serializable;

public class MyAppInfoModel implements Serializable {

	private String appName; // 应用名称
	private String appPackageName; // 应用包名
	private double appSize; // 应用大小
	private String showSize; // 显示大小的
	private long installDate; // 应用安装日期
	private Drawable appIcon;// 应用图标
	// 以下部分为应用的详细信息
	private String versionName; // 应用的版本名称
	private long versionCode; // 应用版本号
	private boolean isSystemApp; // true 表示系统应用 false 表示非系统应用
	private boolean isInstallSD; // true 表示应用安装在SD卡 false 表示应用安装在手机存储器上
	private String fileDir; // mySourceDir 里面的资源文件

	/**
	 * 软件的md5地址
	 */
	private String sourceMd5;
	/**
	 * 手机的运存大小
	 */
	private long memorySize;

	/**
	 * Typed as Object, so any value can be attached. Callers must cast it back to the type they
	 * stored.
	 */
	private Object tag;//来匹配接口返回需要显示的回执

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public double getAppSize() {
		return appSize;
	}

	public void setAppSize(double appSize) {
		this.appSize = appSize;
	}

	public long getInstallDate() {
		return installDate;
	}

	public void setInstallDate(long installDate) {
		this.installDate = installDate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isSystemApp() {
		return isSystemApp;
	}

	public void setIsSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}

	public boolean isInstallSD() {
		return isInstallSD;
	}

	public void setIsInstallSD(boolean isInstallSD) {
		this.isInstallSD = isInstallSD;
	}

	/**
	 * Computes the text only when the field is null. It passes getAppSize() to
	 * ComputationalUtil.compuKOrM and stores the result, so later calls return the cached string
	 * even after setAppSize changes the size. Calling setShowSize(null) makes the next call
	 * recompute it.
	 */
	public String getShowSize() {
		if (showSize == null) {
			showSize = ComputationalUtil.compuKOrM(getAppSize());
		}
		return showSize;
	}

	public void setShowSize(String showSize) {
		this.showSize = showSize;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public String getSourceMd5() {
		return sourceMd5;
	}

	public void setSourceMd5(String sourceMd5) {
		this.sourceMd5 = sourceMd5;
	}

	public long getMemorySize() {
		return memorySize;
	}

	public void setMemorySize(long memorySize) {
		this.memorySize = memorySize;
	}

	/**
	 * Compares only versionCode and appPackageName, where two null names count as equal. The
	 * getClass check means a MarketModel never equals a plain MyAppInfoModel, even with the same
	 * package and version.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MyAppInfoModel myAppInfo = (MyAppInfoModel) o;
		return versionCode == myAppInfo.versionCode && !(appPackageName != null ? !appPackageName.equals(myAppInfo.appPackageName) : myAppInfo.appPackageName != null);
	}

	/**
	 * Folds the 64-bit versionCode into an int by XOR-ing its high and low halves. For example, a
	 * null package with versionCode 5 gives 0*31 + (5 ^ 0) = 5.
	 */
	@Override
	public int hashCode() {
		int result = appPackageName != null ? appPackageName.hashCode() : 0;
		result = 31 * result + (int) (versionCode ^ (versionCode >>> 32));
		return result;
	}

	/**
	 * Reads the showSize field directly instead of calling getShowSize. Before the first
	 * getShowSize call it prints null.
	 */
	@Override
	public String toString() {
		return "MyAppInfoModel{" +
				"appName='" + appName + '\'' +
				", appPackageName='" + appPackageName + '\'' +
				", appSize=" + appSize +
				", showSize='" + showSize + '\'' +
				", installDate=" + installDate +
				", appIcon=" + appIcon +
				", versionName='" + versionName + '\'' +
				", versionCode=" + versionCode +
				", isSystemApp=" + isSystemApp +
				", isInstallSD=" + isInstallSD +
				", fileDir='" + fileDir + '\'' +
				", sourceMd5='" + sourceMd5 + '\'' +
				", memorySize=" + memorySize +
				", tag=" + tag +
				'}';
	}


}

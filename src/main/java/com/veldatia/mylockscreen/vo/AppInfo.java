/*
 * Holds an app's name, package name, version name and version code, defaulting to empty strings
 * and zero.
 */
package com.veldatia.mylockscreen.vo;

public class AppInfo {
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
}

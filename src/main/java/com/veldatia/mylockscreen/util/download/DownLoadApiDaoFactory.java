/*
 * Returns the shared DownLoadApiDaoImpl, creating it on the first call.
 */
package com.veldatia.mylockscreen.util.download;

/**
 * 下载设备信息工厂类
 * 
 * 
 */
public class DownLoadApiDaoFactory {
	public static DownLoadApiDao createDownLoadApi() {
		return DownLoadApiDaoImpl.createDownLoadApi();
	}
}

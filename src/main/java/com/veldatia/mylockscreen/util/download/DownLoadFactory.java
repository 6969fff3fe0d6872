/*
 * Returns the shared download manager as a DownLoadApiBiz.
 */
package com.veldatia.mylockscreen.util.download;

public class DownLoadFactory {

	public static DownLoadApiBiz createDownLoadManager() {

		return DownLoadManageApiImpl.createDownLoadManageApi();
	}
}

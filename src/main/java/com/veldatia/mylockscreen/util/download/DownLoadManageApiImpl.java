/*
 * Forwards download requests to the shared DownLoadApiDao, which createDownLoadManageApi sets up
 * together with this singleton.
 */
package com.veldatia.mylockscreen.util.download;

public class DownLoadManageApiImpl implements DownLoadApiBiz {

	public static DownLoadManageApiImpl downLoadManageApi = null;
	public static DownLoadApiDao downLoadApi = null;

	public static DownLoadManageApiImpl createDownLoadManageApi() {

		if (downLoadManageApi == null) {
			downLoadManageApi = new DownLoadManageApiImpl();
		}
		if (downLoadApi == null) {
			downLoadApi = DownLoadApiDaoFactory.createDownLoadApi();
		}
		return downLoadManageApi;
	}

	@Override
	public void DownLoad(String URL, String fileName, DownCallback downCallback) {

		// Relies on createDownLoadManageApi having run first; nothing here sets downLoadApi.
		downLoadApi.downLoad(URL, fileName, downCallback);

	}
}

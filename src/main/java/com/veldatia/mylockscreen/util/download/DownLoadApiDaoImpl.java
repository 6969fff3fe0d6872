/*
 * Starts an HTTP download with xUtils HttpUtils and relays each of its four callback events to a
 * DownCallback, with the same values.
 */
package com.veldatia.mylockscreen.util.download;

import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.XUtilInstance;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownLoadApiDaoImpl implements DownLoadApiDao {

	public static DownLoadApiDaoImpl downLoadApi = null;

	public static DownLoadApiDao createDownLoadApi() {
		if (downLoadApi == null) {
			downLoadApi = new DownLoadApiDaoImpl();
		}
		return downLoadApi;
	}

	@Override

	public void downLoad(String URL, String fileName, final DownCallback downCallback) {
		// The target path is Constant.DOWNIMAGEBG plus fileName with no separator added, and the
		// flags ask for resuming a partial file and no automatic renaming.
		XUtilInstance.getHttpUtils().download(URL, Constant.DOWNIMAGEBG + fileName, true, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						downCallback.Start();

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						downCallback.Loading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The downloaded File is what Success receives, despite the raw
						// DownCallback type.
						downCallback.Success(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						downCallback.Fail(msg);
					}
				});
	}
}

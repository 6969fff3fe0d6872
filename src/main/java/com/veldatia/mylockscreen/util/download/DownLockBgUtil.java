/*
 * Runs a download of one URL to one file name on its own thread, printing when it starts and when
 * it finishes and ignoring progress and failures.
 */
package com.veldatia.mylockscreen.util.download;

import android.content.Context;

public class DownLockBgUtil extends Thread {
	private Context context;
	private String URL;
	private String filename;

	public DownLockBgUtil(Context context, String URL, String filename) {
		this.context = context;
		this.URL = URL;
		this.filename = filename;
	}

	@Override
	public void run() {
		// 开始下载
		try {
			// DownLoad only starts the request, so this catch covers exceptions while starting it,
			// not a failed download, which arrives at Fail.
			DownLoadFactory.createDownLoadManager().DownLoad(URL, filename, new DownCallback() {

				@Override
				public void Start() {
					System.out.println(filename + "开始下载");
				}

				@Override
				public void Fail(Object msg) {

				}

				@Override
				public void Loading(long total, long current, boolean isUploading) {

				}

				@Override
				public void Success(Object result) {
					System.out.println(filename + "下载完成");
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

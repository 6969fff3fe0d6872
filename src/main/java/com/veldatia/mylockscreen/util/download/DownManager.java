/*
 * Holds one process-wide DownManager that keeps a DownService and the ServiceConnection used with
 * it, so other code can set them once and read them back later. It does no binding itself; both
 * values stay null until their setters are called.
 */
package com.veldatia.mylockscreen.util.download;

import android.content.ServiceConnection;

import com.zalvabex.down.service.DownService;

public class DownManager {
	private static DownManager mDownManager = null;
	private DownService mDownService = null;
	private ServiceConnection conn = null;

	private DownManager() {

	}

	public static DownManager getInstance() {
		if (mDownManager == null) {
			mDownManager = new DownManager();
		}
		return mDownManager;
	}

	public ServiceConnection getConn() {
		return conn;
	}

	public void setConn(ServiceConnection conn) {
		this.conn = conn;
	}

	public DownService getmDownService() {
		return mDownService;
	}

	public void setmDownService(DownService mDownService) {
		this.mDownService = mDownService;
	}

}

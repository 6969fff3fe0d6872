/*
 * Defines the callbacks through which the download code reports each stage of a download: start,
 * progress, MD5 checks, errors, queueing, cancellation and hijack-related events. The int
 * constants gather the download error codes in one place. Every constant has a distinct value, so
 * a code can be compared with == and never matches two names.
 */
package com.zalvabex.down.listener;

import com.zalvabex.down.Downloader;
import com.zalvabex.down.bean.Task;

public interface DownLoadListener {
	/**
	 * 路径劫持错误
	 */
	public static final int DOWN_ERROR_HIJACKED = 207;
	public static final int DOWN_ERROR_INPUT_STREAM_NULL = 209;
	public static final int DOWN_ERROR_RESPONSE_CODE = 208;
	/**
	 * 请求超时，短超时
	 */
	public static final int DOWN_ERRPR_SHORT_TIME_OUT = 204;
	/**
	 * 请求超时，长超时
	 */
	public static final int DOWN_ERRPR_LONG_TIME_OUT = 2013;
	public static final int DOWN_ERRPR_DATABASE = 2014;
	public static final int DOWN_ERRPR_THREAD_TIME_OUT = 2015;
	/**
	 * 请求错误，网络未连接
	 */
	public static final int DOWN_REQUEST_ERROR_NET_DISCONNECTED = 205;
	/**
	 * 请求错误，设备忙
	 */
	public static final int DOWN_REQUEST_DEVICE_BUSY = 206;

	/**
	 * Codes are not declared in numeric order and mix three-digit and four-digit values, so a new
	 * code must be checked against every value above and below to stay unique.
	 */
	public static final int DOWN_ERROR_TYPE_404 = 201;
	public static final int DOWN_ERROR_TYPE_MD5_NOT_MATCH = 202;
	public static final int DOWN_ERROR_TYPE_SUFFIX = 203;
	public static final int DOWN_ERROR_UNKNOWN = 0;
	public static final int DOWN_ERROR_NOT_DATA = 2012;
	public static final int DOWN_ERROR_RANGE_SIZE = 2010;
	public static final int DOWN_ERROR_THREED_UNKNOWN = 2011;

	/**
	 * 启动下载
	 */
	public void onDownStart(Downloader downloader);

	/**
	 * 下载进度变化
	 */
	public void onDownProgressChange(Downloader downloader,long downloadSpeed, long downSize ,long fileSize);

	/**
	 * md5验证
	 */

	public void onVerifyMd5(Downloader downloader);

	/**
	 * 验证md5成功
	 */
	public void onVerifyMd5Success(Downloader downloader);

	/**
	 * 验证md5失败
	 */
	public void onVerifyMd5Fail(Downloader downloader);

	/**
	 * 下载错误
	 */
	public void onDownError(Downloader downloader ,int number, int errorType);
	/**
	 * 添加下载队列时调用
	 */
	public void onDownQueueOffer(Task task);

	/**
	 * ListenerManager forwards this event to both the download listener and the statistics
	 * listener.
	 */
	public void onAppDownFirst(Downloader downloader);
	/**
	 * 当执行取消下载的时候调用的方法
	 */
	public void onDownCanceled(Downloader downloader ,Task task);
	public void onRequestHijacked(Downloader downloader);
	
	public void onHijackedIsGood(Downloader downloader);
	
	/**
	 * ListenerManager passes isEgg through unchanged to both registered listeners.
	 */
	public void onMuMaYiDomainNameCorrection(Downloader downloader, boolean isEgg);
	
}

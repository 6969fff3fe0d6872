/*
 * Adds statistics events for each way a download is requested: start, success and error for the
 * main request, the standby domain and continued downloads, plus single events for source-station,
 * temp-host and IP requests. ListenerManager relays these to the statistics listener only.
 */
package com.zalvabex.down.listener;

import com.zalvabex.down.Downloader;

public interface DownStatisticsListener extends DownLoadListener{
	/**
	 * 请求马甲包下载的时候调用
	 */
	public void onRequestDownStart(Downloader downloader);

	public void onRequestDownSuccess(Downloader downloader);

	public void onRequestDownError(Downloader downloader);
	
	
	/**
	 * 请求备用域名下载的时候调用
	 */
	public void onRequestStandbyDownStart(Downloader downloader);
	
	public void onRequestStandbyDownSuccess(Downloader downloader);
	
	public void onRequestStandbyDownError(Downloader downloader);
	
	/**
	 * 请求源站下载的时候调用
	 */
	public void onRequestSourceStation(Downloader downloader);
	
	/**
	 * 请求续传的下载的时候调用
	 */
	public void onRequestContinueDownStart(Downloader downloader);
	
	public void onRequestContinueDownSuccess(Downloader downloader);
	
	public void onRequestContinueDownError(Downloader downloader);
	
	/**
	 * 请求临时路径下载的时候调用
	 */
	public void onRequestTempHost(Downloader downloader);
	
	/**
	 * Redeclared with the same signature as in DownLoadListener, so one implementation serves both
	 * interfaces.
	 */
	@Override
	public void onRequestHijacked(Downloader downloader);
	
	/**
	 * 如果请求ip下载
	 */
	public void onRequestIpDown(Downloader downloader);
	
	@Override
	public void onHijackedIsGood(Downloader downloader);
	
}

package com.veldatia.mylockscreen.util.download;

/**
 * 回调函数
 * 
 * 
 */
public interface DownCallback<T> {

	/**
	 * Called once before the transfer. Success receives the downloaded File in DownLoadApiDaoImpl,
	 * whatever its parameter name says.
	 */
	void Start();

	/**
	 * 
	 * @param total
	 *            更新图片的总长度
	 * @param current
	 *            下载的当前长度
	 * @param isUploading
	 *            是否在下载
	 */
	void Loading(long total, long current, boolean isUploading);

	/**
	 * 下载完毕
	 * 
	 * @param fileName
	 *            图片名称
	 */
	void Success(T fileName);

	/**
	 * 下载失败
	 * @param msg
	 */
	void Fail(Object msg);
}

/*
 * Contract for starting a download of a URL to a named file.
 */
package com.veldatia.mylockscreen.util.download;

/**
 * 图片下载兼容类
 * 
 * 
 */
public interface DownLoadApiBiz {

	public void DownLoad(String URL,String fileName,
			DownCallback downCallback);
}

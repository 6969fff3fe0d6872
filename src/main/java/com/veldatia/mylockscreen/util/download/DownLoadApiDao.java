package com.veldatia.mylockscreen.util.download;

/**
 * 图片下载逻辑处理接口
 * 
 * 
 */
public interface DownLoadApiDao {
	/*
	 * 文件下载
	 */
	public void downLoad(String URL,String fileName,  DownCallback downCallback);
}

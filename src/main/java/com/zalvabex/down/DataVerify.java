/*
 * Verifies a downloaded file's MD5 for one DownBean. getServerMD5 either returns a cached server
 * hash or queues getMd5 on the caller's pool. getMd5 posts id, appid and link to a fixed HTTP
 * endpoint and keeps the hash from a status-1 JSON reply in serviceMd5. checkMd5 hashes the saved
 * file and stores the local and server hashes on the bean. It then accepts the file through a
 * chain of preset, server and absolute hash matches, and parses it as an APK when no hash is
 * known. Because the fetch is asynchronous, checkMd5 sees the server hash only if that fetch has
 * already finished.
 */
package com.zalvabex.down;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.util.HTTPTools;
import com.zalvabex.down.util.LogManager;
import com.zalvabex.down.util.MD5Util;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class DataVerify {
	
	/**
	 * Written by getMd5 on a pool thread and read by checkMd5. It stays null until a reply with
	 * status 1 arrives.
	 */
	private String serviceMd5;
	private DownBean downBean;
	
	public DataVerify(DownBean downBean){
		this.downBean = downBean;
	}
	
	/**
	 * 获取服务端的md5
	 * 已有缓存时直接返回,否则在线程池中异步请求并返回 null
	 */
	public String getServerMD5(ExecutorService pool){
		// A non-blank cached hash returns at once. A null or blank value starts a new fetch.
		if(serviceMd5 != null && serviceMd5.trim().length() > 0){
			return serviceMd5;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				getMd5(downBean, downBean.getLink());
			}
		};
		pool.execute(task);
		// Null here means the request is pending. On status 1 the hash lands in serviceMd5 for a
		// later checkMd5.
		return null;
	}
	
	/**
	 * 获取服务端的Md5
	 */
	public String getMd5(DownBean downBean,String url) {
		int k = 0;
		// Up to five attempts, but k only rises in the catch, so only exceptions cause a retry. A
		// parsed reply whose status is not 1 ends the loop after one try. Five exceptions in a row
		// return null.
		while (k < 5) {
			try {
				String[] key = { "id", "appid", "url" };
				String[] value = { downBean.getId(), downBean.getAppid(), url };
				
				logMessage("请求获取服务端md5");
				for(int l= 0 ;l<key.length;l++)
				{
					logMessage("请求md5值：" + key[l] +" → " + value[l]);
				}
				
				String resutl = HTTPTools.getInstance().sendPostRegData("https://md5.service.example/md5.php", key, value);
				logMessage(downBean.getId() + ": appid → " + downBean.getAppid() + "   获取服务端md5,结果：" + resutl);
				// A body that is not JSON throws here and counts as a failed attempt.
				JSONObject json = new JSONObject(resutl);
				int status = json.getInt("status");
				if (1 == status) {
					JSONObject jsondata = json.getJSONObject("data");
					serviceMd5 = jsondata.getString("md5");
					return serviceMd5;
				}
			} catch (Exception e) {
				//持续记录日志
				logError(e);
				k++;
				continue;
			}
			// 请求成功但状态不正确时不再重试
			break;
		}
		return null;
	}
	
	/**
	 * 验证md5
	 * @param mContext 
	 * @param downBean ,  检测 md5使用“线程下载id”
	 * @param saveFile
	 * @return
	 */ 
	public boolean checkMd5(Context mContext,DownBean downBean,File saveFile){
		// The host checks above the hash chain can set true without returning, and no later branch
		// sets false. So a skipped host passes even when every hash comparison fails.
		boolean isSuccess = false;
		// May be null. Each comparison that uses it checks for null first.
		String fileMd5 = MD5Util.GetFileMD5(saveFile.getAbsolutePath());
		downBean.setLocalMd5(fileMd5);
		downBean.setServerMd5(serviceMd5);
		logMessage(downBean.getId() + "predictFileMd5 = " + downBean.getPredictFileMd5() + "\n" + 
					"absoluteMd5 ="+ downBean.getAbsoluteMd5() + "\n" +
					"serverMd5 = " + serviceMd5 + "\n" + 
					"fileMd5 = " + fileMd5 + "\n ");
		
		//未知下载域名,不校验
		if(downBean.isUnknownDownHost()){
			logMessage(downBean.getId() + "  属于未知域名下载地址，不校验md5");
			isSuccess = true;
		}else 
		if(downBean.getTempHost() != null){
			//临时域名，不校验
			if(downBean.isTempHostDown()){
				logMessage(downBean.getId() + "  属于临时域名下载地址，不校验md5");
				isSuccess = true;
			}
		}
		
		// Comparisons ignore case, e.g. a preset "AB12" matches a file hash "ab12". The branches
		// are tried in order, and the first match logs and wins.
		if (fileMd5 != null && downBean.getPredictFileMd5() != null
				&& fileMd5.toLowerCase().equals(downBean.getPredictFileMd5().toLowerCase())) {
			logMessage(downBean.getId() + "  md5 与预设的md5校验 正确");
			isSuccess = true;
		} else if (serviceMd5 != null && fileMd5 != null
				&& fileMd5.toLowerCase().equals(serviceMd5.toLowerCase())) {
			logMessage(downBean.getId() + "  md5 本地与服务端校验 正确");
			isSuccess = true;
		} else if (downBean.getPredictFileMd5() != null && downBean.getPredictFileMd5().equals("")) {
			logMessage(downBean.getId() + "  md5 预设值不存在，处理为 正确");
			isSuccess = true;
		} else if(downBean.getAbsoluteMd5() != null && fileMd5 != null
				&& downBean.getAbsoluteMd5().toLowerCase().equals(fileMd5.toLowerCase())){
			logMessage(downBean.getId() + "  md5 备用地址 正确");
			isSuccess = true;
		} else if (serviceMd5 == null && downBean.getPredictFileMd5() == null) {
			logMessage("该文件：" 
					+ saveFile.getAbsolutePath() + "\n"	+ ",无法获取服务端，md5值仅做简单 apk验证");
			if (downBean.getPostfix().equals(".apk")) {
				isSuccess = isApk(mContext, saveFile);
			}
			else if (downBean.getPostfix().equals(".mpk")) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}
	
	/**
	 * 简单的apk校验
	 * @param mContext
	 * @param saveFile
	 * @return
	 */
	private boolean isApk(Context mContext, File saveFile) {
		boolean result = false;
		try {
			PackageManager pm = mContext.getPackageManager();
			// getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
			// null maps to false.
			PackageInfo packInfo = pm.getPackageArchiveInfo(saveFile.getAbsolutePath(),
					PackageManager.GET_ACTIVITIES);
			if (null != packInfo) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
			logError(e);
		}
		return result;
	}

	/**
	 * log记录警报
	 * @param msg
	 */
	private void logMessage(String msg){
		LogManager.L(msg);
	}	
	
	/**
	 * log记录错误
	 * @param e
	 */
	private void logError(Throwable e){
		LogManager.L(e);
	}		
	
}

/*
 * Static helpers for the download error path. exceptionDecision relabels the bean's error type for
 * a DownException by substrings of its message, and logs every throwable it gets. reconnect
 * restarts a downloader while its retry count stays within DownBean.REST_NUMBER_MAX and it is not
 * cancelled.
 */
package com.zalvabex.down;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.util.LogManager;

public class ExceptionDecision {
	
	/**
	 * 记录异常日志
	 * @param e
	 */
	public static void exceptionDecision(Throwable e){
		LogManager.L(e);//持续记录日志
	}

	public static void exceptionDecision(Throwable e,Downloader downloader){
	    	if(e instanceof DownException){
	    		// 如果是下载异常
	    		DownBean downBean = downloader.getDownBean();
				if(downBean != null){
		    		// The message is lower-cased and the first match wins, e.g. "Database locked"
		    		// becomes DOWN_ERRPR_DATABASE. A message with no match keeps the bean's
		    		// earlier error type.
		    		if(e.getMessage().toLowerCase().contains("device or resource busy")){
		    			downBean.setErrorType(DownLoadListener.DOWN_REQUEST_DEVICE_BUSY);
		    			logMessage("下载错误类型修正为： " + downBean.getErrorType());
		    		}else if(e.getMessage().toLowerCase().contains("database")){
		    			downBean.setErrorType(DownLoadListener.DOWN_ERRPR_DATABASE);
		    			logMessage("下载错误类型修正为： " + downBean.getErrorType());
		    		}else if(e.getMessage().toLowerCase().contains("sockettimeoutexception")){
		    			downBean.setErrorType(DownLoadListener.DOWN_ERRPR_THREAD_TIME_OUT);
		    			logMessage("下载错误类型修正为： " + downBean.getErrorType());
		    		} 
				}
	    	}
	    	ExceptionDecision.exceptionDecision(e);
	    }
	/**
	 * 重连
	 * @param downloader
	 */
	public static boolean reconnect(Downloader downloader){
		DownBean downBean = downloader.getDownBean();
		int number = downBean.getRestNumber();
		// The next attempt number. A bean already at REST_NUMBER_MAX yields one more than the
		// limit and is refused.
		number++;
		
		if(number <= DownBean.REST_NUMBER_MAX 
				&& !downloader.isCancel()){
			// 只管尝试重连,超过重连次数,认为下载失败
			downloader.executeDown(number);
			return true;
		}else{
			return false;
		}
	}
	
	
    /** 记录log信息 */
    private static void logMessage(String msg){
    	LogManager.L(msg);
    }
    
    /** 记录异常信息  */
    private static void logError(Throwable e){
    	LogManager.L(e);
    }	
    
}

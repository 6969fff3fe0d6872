package com.zalvabex.down;

/**
 * getType returns whatever code was passed in. It is not checked against the constants below,
 * which start at 2.
 */
public class DownException extends Exception{

	/** HTTP 404 资源 找不到该问题 */  
	public static final int HTTP_NOT_FOUND = 2;
	/** HTTP 超时 问题 */
	public static final int HTTP_TIME_OUT = 3;
	/** 文件创建异常 */
	public static final int FILE_CREATE_FAILURE = 4;
	/** loading 代理被劫持 */
	public static final int HTTP_HIJACKED = 5;
	/** 线程下载异常, 结束该应用下载,通知错误 */
	public static final int THREAD_ERRO_MAX = 6;
	/** 线程下载异常, 超时错误 */
	public static final int THREAD_ERRO_TIME_OUT = 7;
	/** 数据传入的异常类型 */
	public static final int DOWN_BEAN_DATA_TYPE_UNDEFINED = 8;
	
	private int type = 0;
	
	public DownException(int type, Exception e){
		super(e); 
		this.type = type;
	}
	
	public DownException(int type, String msg){
		super(msg); 
		this.type = type;
	}
  
	/**
	 * 返回异常的类型
	 * @return
	 */
	public int getType(){
		return this.type;
	}
    
}

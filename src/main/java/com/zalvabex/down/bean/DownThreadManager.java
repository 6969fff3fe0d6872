/*
 * Keeps one FileDownloadThread together with an id, an error count, two position values and a
 * times counter, for other code to read and update. Only the id, error count and thread come from
 * the constructor.
 */
package com.zalvabex.down.bean;

import com.zalvabex.down.FileDownloadThread;

public class DownThreadManager {
	
	private int id;//下载任务的id
	private int errorNumber;
	private FileDownloadThread downThread;
	/**
	 * Both positions and downTimes start at 0 and change only through their setters; this class
	 * does no arithmetic or comparison on them.
	 */
	private long oldPosition = 0;
	private long curPosition = 0;
	private int downTimes = 0;
	public DownThreadManager(int id,int errorNumber,FileDownloadThread downThread){
		this.id = id;
		this.errorNumber = errorNumber;
		this.downThread = downThread;
	}
	public int getErrorNumber() {
		return errorNumber;
	}
	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}
	public long getOldPosition() {
		return oldPosition;
	}
	public void setOldPosition(long oldPosition) {
		this.oldPosition = oldPosition;
	}
	public long getCurPosition() {
		return curPosition;
	}
	public void setCurPosition(long curPosition) {
		this.curPosition = curPosition;
	}
	public int getDownTimes() {
		return downTimes;
	}
	public void setDownTimes(int downTimes) {
		this.downTimes = downTimes;
	}
	public int getId() {
		return id;
	}
	public FileDownloadThread getDownThread() {
		return downThread;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDownThread(FileDownloadThread downThread) {
		this.downThread = downThread;
	}
	
	
}

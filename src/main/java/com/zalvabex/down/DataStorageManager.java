/*
 * Routes storage calls for a download to two back ends. File creation goes to the SdcardCache
 * singleton, and the local-data check gets both that cache and this instance's DBAdapter.
 * Existence, finish, position, thread-state and reset queries go straight to the database. The
 * adapter is opened in the constructor, so every instance holds an opened adapter for its whole
 * lifetime.
 */
package com.zalvabex.down;

import android.content.Context;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.db.DBAdapter;
import com.zalvabex.down.db.SdcardCache;
import com.zalvabex.down.util.LogManager;

import java.io.File;

public class DataStorageManager {
	
	DBAdapter db = null;
	SdcardCache sd = null;
	
	public DataStorageManager(Context context){
		db = new DBAdapter(context);
		// Opened before any delegate method can run, so each query below finds the adapter ready.
		this.db.open();
		sd = SdcardCache.getInstance();
	}
	
	public File createFile(DownBean downBean) throws Exception{
		return this.sd.createFile(downBean);
	}
	
	/**
	 * Returns a state code from the cache, which also reads the database. Downloader treats 1 as a
	 * local file that already holds all the data.
	 */
	public int checkLocalData(Task task) throws Exception{
		return this.sd.checkLocalData(task, db);
	}
	
	public boolean isExist(String id, String dataType) {
		return db.isExist(id, dataType);
	}

	public boolean isDownFinish(String id, String dataType) {
		return db.isDownFinish(id, dataType);
	}

	/**
	 * 清空下载数据
	 */
	private void resetData(String id, String dataType) {
		db.resetData(id, dataType);
	} 

	/** 记录日志信息 */
	private void logMessage(String msg) {
		LogManager.L(msg);
	}
	
	public long[] getDownloadPositionById(String id, String dataType) {
		return db.getDownloadPositionById(id, dataType);
	}
	
	public boolean updateThreadState(int state, String dataId, String dataType) {
		return db.updateThreadState(state, dataId, dataType);
	}
	
	public boolean resetThreadData(long curPosition, String id, String dataType, int thread_id, FileDownloadThread fileDownloadThread) {
		return db.resetThreadData(curPosition, id, dataType, thread_id, fileDownloadThread);
	}
	
}

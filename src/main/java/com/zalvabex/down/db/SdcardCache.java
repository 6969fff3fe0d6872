/*
 * Decides whether a download can be served from the file already on storage by comparing the
 * file's length with the expected size and checking the finish record in DBAdapter. When the file
 * cannot be used, it resets the record and recreates an empty file so the download starts over.
 * createFile builds the directory and file from the DownBean's path and name. getInstance lazily
 * creates one shared instance.
 */
package com.zalvabex.down.db;

import com.zalvabex.down.DownException;
import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.util.LogManager;

import java.io.File;

public class SdcardCache {

	public static SdcardCache mSdcardCache = null;

	private SdcardCache() {
	}

	public static SdcardCache getInstance() {
		if (null == mSdcardCache) {
			mSdcardCache = new SdcardCache();
		}
		return mSdcardCache;
	}

	/**
	 * 创建文件
	 */
	public File createFile(final DownBean downBean) throws Exception {
		// The result of mkdirs is ignored; an existing file is returned untouched so its bytes can
		// be resumed, and a false createNewFile or any exception becomes DownException
		// FILE_CREATE_FAILURE.
		File pathFile = new File(downBean.getSavePath());
		pathFile.mkdirs();
		File saveFile = new File(pathFile, downBean.getSaveFileName());
		if (!saveFile.exists()) {
			try {
				boolean result = saveFile.createNewFile();
				if (false == result) {
					throw new Exception("文件创建失败： createNewFile() 结果为  " + result);
				}
			} catch (Exception e) {
				throw new DownException(DownException.FILE_CREATE_FAILURE, e);
			}
		}
		return saveFile;
	}

	/**
	 * 检查本地是否存在文件
	 * 
	 * @return [-1的时候表示需要连网获取数据，1表示本地存在]
	 * @throws Exception
	 */
	public int checkLocalData(final Task task, final DBAdapter db) throws Exception {
		// Only -1 or 1 is ever returned.
		final int result = -1;
		DownBean downBean = task.getDownBean();
		File saveFile = downBean.getSaveFile();
		long reallocallSize = saveFile.length();
		long fileSize = downBean.getSize();
		// 判斷本地是否已经存在,和服务端数据是否一致
		if ((reallocallSize == fileSize) && (reallocallSize > 0)
				&& db.isDownFinish(downBean.getId(), downBean.getDataType())
				&& task.getType() != Task.WORK_REST_DOWN) {
			// Reached only when the length equals the expected size and is above zero, the record
			// is FINISH, and the task is not a restart; for example, a 1024-byte file with size
			// 1024 returns 1.
			logMessage(downBean.getId() + "   本地已经存在，该文件：" + saveFile.getAbsolutePath());
			return 1;
		} else if (task.getType() == Task.WORK_REST_DOWN
				|| reallocallSize > fileSize
				|| downBean.getTempHost() != null
				&& downBean.isTempHostDown()) { // 如果提示本地大小比服务器上的还大，那么删除本地文件！
			// Since && binds tighter than ||, the temp-host test is one clause alongside a restart
			// and an oversized file. The file is recreated empty, so its length becomes 0 and the
			// reset below runs again.
			logMessage(downBean.getId()
					+ "   本地是一个错误的存在，执行 清楚数据库记录和本地文件 → "
					+ saveFile.getAbsolutePath() + "\n"
					+ "task.getType() = " + task.getType() + "    "
					+ "reallocallSize = " + reallocallSize + "   "
					+ "fileSize = " + fileSize);
			task.setType(Task.WORK_DOWN);
			db.resetData(downBean.getId(), downBean.getDataType());
			saveFile.delete();
			saveFile = createFile(downBean);
			downBean.setSaveFile(saveFile);
			reallocallSize = saveFile.length();
		}
		// 如果是一个空文件，那么清理数据库记录，并重新获取数据
		if (reallocallSize == 0) {
			// A zero-length file gets a fresh zeroed record, so every thread starts from byte 0.
			logMessage(downBean.getId() + "   本地文件不存在，执行 清楚数据库记录");
			db.resetData(downBean.getId(), downBean.getDataType());
		}

		return result;
	}

	private void logMessage(String msg) {
		LogManager.L(msg);
	}
}

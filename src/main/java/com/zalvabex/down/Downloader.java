/*
 * Runs one download task on its own thread and reports each stage to a ListenerManager.
 * executeDown clears the cancel flag, marks the downloader busy and starts a WorkThread. The
 * worker resolves the final URL and size through UrlManager and creates the save file. It then
 * either finds the data complete locally or hands the transfer to ThreadAllocation on the shared
 * pool. The outcome leads to MD5 verification, a cancel callback, or an error callback followed by
 * ExceptionDecision.reconnect, which may call executeDown again with a higher retry count. cancel
 * sets a volatile flag that the worker checks between steps and forwards the stop to
 * ThreadAllocation.
 */
package com.zalvabex.down;

import android.content.Context;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.listener.ListenerManager;
import com.zalvabex.down.util.LogManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader  {
	private int id;
	private Task task = null;
	private Context context;
	/**
	 * Shared by every retry of this downloader. ThreadAllocation and the server MD5 fetch both run
	 * on it.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();
	private WorkThread workThread = null;
	private ListenerManager listener = null;
	private DataStorageManager dsm = null;
	/**
	 * Volatile because cancel runs on the caller's thread while the worker reads the flag.
	 */
	private volatile boolean isCancel = false;
	/**
	 * Set true in resetData and false on each terminal outcome. A successful reconnect leaves it
	 * true, because the new WorkThread takes over.
	 */
	private boolean isBusy = false;

	public Downloader(int id, Context context) {
		super();
		this.id = id;
		this.context = context;
		this.dsm = new DataStorageManager(context);
	}

	public int getId() {
		return id;
	}

	public DownBean getDownBean() {
		return task == null ? null : task.getDownBean();
	}

	/**
	 * Needs to be set before executeTask, because the worker calls the listener without a null
	 * check.
	 */
	public void setListener(ListenerManager listener) {
		this.listener = listener;
	}

	public boolean isBusy() {
		return this.isBusy;
	}

	/**
	 * Starts at retry count 0. The task has to be non-null, since executeDown reads it at once.
	 */
	public void executeTask(Task task) {
		this.task = task;
		executeDown(0);
	}

	public void cancel() {
			logMessage(getId() + " 号下载器,开始暂停");
			// Set before forwarding, so a worker between steps stops at its next isCancel check
			// even when no allocation exists yet.
			this.isCancel = true;
			if (workThread != null) {
				workThread.cancle();
			}
	}

	/**
	 * Also the reconnect entry point. restNum is the attempt number, kept on the bean so error
	 * callbacks report it. Each call builds a new WorkThread and DataVerify, so a server hash
	 * cached by an earlier attempt is not reused.
	 */
	public void executeDown(int restNum) {
		resetData();
		task.getDownBean().setRestNumber(restNum);
		this.workThread = new WorkThread(task.getDownBean());
		new Thread(workThread).start();
		logMessage(getId() + " 号下载器,开始下载");
	}

	private void resetData() {
		logMessage(getId() + " 号下载器，初始化");
		this.isCancel = false;
		this.isBusy = true;
	}

	public boolean isCancel() {
		return isCancel;
	}

	/** 记录调试信息 
	 * @param msg 消息内容*/ 
	private void logMessage(String msg) {
		LogManager.L(msg);
	}

	/** 记录异常信息 
	 * @param e 异常对象*/
	private void logError(Throwable e) {
		LogManager.L(e);
	}

	protected class WorkThread implements Runnable {
		private final int DOWN_STATE_SUCCESS = 1;
		private final int DOWN_STATE_CANCEL = 2;
		private final int DOWN_STATE_ERROR = 3;
		private final int DOWN_STATE_DEFAULT = -1;

		private DownBean downBean = null;
		private DataVerify dv = null;

		private ThreadAllocation allocation;

		public WorkThread(DownBean downBean) {
			this.dv = null;
			this.downBean = downBean;
			this.dv = new DataVerify(downBean);
		}

		@Override
		public void run() {
			// onAppDownFirst fires only when the database has no record for this id and data type.
			boolean isExist = dsm.isExist(downBean.getId(),downBean.getDataType());
			if(!isExist){
				listener.onAppDownFirst(Downloader.this);
			}
			down();
		}

		private void down() {
			try {
				listener.onDownStart(Downloader.this);
				
				switch (exeDown()) {
				// 下载成功
				case DOWN_STATE_SUCCESS:
					listener.onVerifyMd5(Downloader.this);
					// Also runs on the early-success path where the file was already complete.
					// That path never called getServerMD5, so the server hash is null there.
					boolean isMd5Right = dv.checkMd5(context, downBean, downBean.getSaveFile());
					if (isMd5Right) {
						listener.onVerifyMd5Success(Downloader.this);
					} else {
						listener.onVerifyMd5Fail(Downloader.this);
					}
					isBusy = false;
					break;
				// 下载取消————任务外界进行取消时候,自动停止下载工作
				case DOWN_STATE_CANCEL:
					listener.onDownCanceled(Downloader.this, task);
					logMessage(getId() + " 下载器已经取消 ： " + task.getDownBean().getId() + " 任务 ，该认为结束时为：正常");
					isBusy = false;
					break;
				// 下载错误
				case DOWN_STATE_ERROR: 
					logMessage("下载错误类型： " + downBean.getErrorType());
					listener.onDownError(Downloader.this, downBean.getRestNumber(), downBean.getErrorType());
					
					// An error that coincides with a cancel is reported as both an error and a
					// cancel, and no reconnect is tried.
					if (isCancel()) {
						listener.onDownCanceled(Downloader.this, task);
						logMessage(getId() + " 下载器已经取消 ： " + task.getDownBean().getId() + " 任务， 该任务结束时为： 异常恢复时");
						isBusy = false;
						break;
					} 
					// True means executeDown has already started a new WorkThread, which now owns
					// isBusy.
					if(ExceptionDecision.reconnect(Downloader.this)){
						// 重新连接正常,不在该线程下逻辑继续
					}else{
						// 重新连接失败, 任务结束					
						isBusy = false;
					}
					break;
				}
			} catch (Exception e) {
				// Exceptions from callbacks or verification end here as DOWN_ERROR_UNKNOWN, with
				// no reconnect.
				isBusy = false;
				logMessage("down() 下载异常！ ");
				logError(e);
				downBean.setErrorType(DownLoadListener.DOWN_ERROR_UNKNOWN);
				listener.onDownError(Downloader.this, downBean.getRestNumber(),downBean.getErrorType());
			}
		}

		/**
		 * Returns SUCCESS when checkLocalData gives 1, before or after the threaded download. It
		 * returns CANCEL when the flag is seen after connecting or after allocation returns. Any
		 * other state, or any exception, gives ERROR.
		 */
		private int exeDown() {
			try {
				UrlManager um = new UrlManager(Downloader.this, downBean);
				um.setListener(listener);
				um.setTempHost(downBean.getTempHost());
				HttpURLConnection connect = um.getHttpURLConnection();
				if (isCancel()) { // 任务已取消,不再继续
					return DOWN_STATE_CANCEL;
				}
				// 获得转向后的正确URL
				URL connUrl = connect.getURL();
				long fileSize = getContentLength(connect);

				// The final URL replaces the bean's link, so createFile and any retry work from
				// the redirected address.
				String downUrl = connUrl.toString();
				String url_path = connUrl.getPath();
				
				// 拿到文件大小
				downBean.setSize(fileSize);
				// 拿到跳转后的地址
				downBean.setAfterJumpLink(downUrl);
				// 拿到正确的文件存储地址 (含存储名)
				downBean.setLink(downUrl);

				logMessage(downBean.getId() + "  得到的长地址路径：" + url_path);
				logMessage(downBean.getId() + "  得到的长地址: " + downUrl);
				logMessage(downBean.getId() + "  得到的数据大小：" + fileSize);
				
				//创建文件
				File saveFile = dsm.createFile(downBean);
				downBean.setSaveFile(saveFile);

				// 1 means the local file already holds the full data, so the network copy, hijack
				// check and MD5 request are all skipped.
				int state = dsm.checkLocalData(task);
				if (state == 1) {
					return DOWN_STATE_SUCCESS;
				} else {
					um.checkHijacked(downBean);// 检测网络是否被劫持(只在该线程开启防劫持)

					dv.getServerMD5(pool);

					SpeedManager sm = new SpeedManager();
					allocation = new ThreadAllocation(context, um, dsm, sm, Downloader.this,downBean);
					allocation.setListener(listener);

					allocation.startDown(pool);

					if (isCancel()) { // 在该线程等待子线程返回之前,可能关闭 该线程,需要进行判断
						return DOWN_STATE_CANCEL;
					}
					// 该线程进行校验
					state = dsm.checkLocalData(task);
					if (state == 1) {
						return DOWN_STATE_SUCCESS;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logError(e);
			}
			return DOWN_STATE_ERROR;
			
		}

		/**
		 * 获取下载流的总长
		 * @param conn
		 * @return
		 */
		private long getContentLength(HttpURLConnection conn) {
		    // getContentLength returns an int and gives -1 when the length is unknown or above
		    // Integer.MAX_VALUE. So the header is then parsed as a long, e.g. "3221225472" for a 3
		    // GB file. A missing or bad header leaves 0.
		    long len = conn.getContentLength();
	
			if (len < 0) {
				len = 0;
				try {
					String _len = conn.getHeaderField("Content-Length");
					len = Long.parseLong(_len);
				} catch (Exception e) {
				}
			}
			return len;
		}

		/**
		 * Sets the outer flag. allocation is null until exeDown reaches the transfer step, and in
		 * that case the flag alone stops the worker.
		 */
		public void cancle() {
			logMessage(getId() + " 号下载器,WorkThread 开始暂停");
			isCancel = true;
			if (allocation != null) {
				allocation.cancel();
				logMessage(getId() + " 号下载器,ThreadAllocation 开始暂停");
			}
		}

	}
}

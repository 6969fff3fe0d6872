/*
 * Splits one download into byte ranges, one per worker, and runs each range as a
 * FileDownloadThread on the caller's executor. It then polls the workers about once a second. Each
 * poll sums their progress, restarts any worker that stopped before its range was done, reports
 * speed and progress to the listener, and fails after a run of polls with no new data. setListener
 * must be called before startDown, because the monitor loop calls the listener on every poll.
 * cancel may be called from another thread to end the loop.
 */
package com.zalvabex.down;

import android.content.Context;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.DownThreadManager;
import com.zalvabex.down.db.DBAdapter;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.listener.ListenerManager;
import com.zalvabex.down.util.ComputationalUtil;
import com.zalvabex.down.util.LogManager;
import com.zalvabex.down.util.NetWorkUtil;

import java.net.URL;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * 分配并监控下载任务的线程
 */
public class ThreadAllocation {
	/* 最多允许线程的数量 */
	private final int maxThreadNum = 5;
	/* 连续没有数据的最大次数（秒）*/
	private final int maxNotDataTimes = 15;
	private DataStorageManager dataStorageManager;
	private UrlManager urlManager;
	/**
	 * Assigned only through setListener, not in the constructor.
	 */
	private ListenerManager listener;
	private DownBean downBean;
	private Context context;
	private SpeedManager speedManager;
	private Downloader downloader;
	
	/**
	 * Volatile because cancel is usually called from another thread while monitorDownThread polls
	 * this flag in its loop.
	 */
	private volatile boolean isCancle = false;
	
	/**
	 * 分配线程池
	 */
	public ThreadAllocation(Context context, UrlManager urlManager, DataStorageManager dataStorageManager, 
			SpeedManager speedManager, Downloader downloader, DownBean downBean) {
		super();
		this.urlManager = urlManager;
		this.dataStorageManager = dataStorageManager;
		this.downBean = downBean;
		this.context = context;
		this.speedManager = speedManager;
		this.downloader = downloader;
	}
	
	/**
	 * 开始分配线程池下载任务
	 * @param pool 线程池
	 * @throws Exception 异常
	 */
	public void startDown(ExecutorService pool) throws Exception {
		long fileSize = downBean.getSize();
		// The thread count is chosen first because the block size depends on it. For example, a
		// 10-byte file with 3 threads gets blocks of 4 bytes each.
		int num = getThreadNum(downBean.getLink(), downBean.getSize());
		long blockSize = getblockSize(downBean.getLink(), num, fileSize);
		String[] urlArray = urlManager.getDownURL(downBean.getLink());
		DownThreadManager[] downThreadManager = allocationDataDown(downloader, pool, fileSize, num, blockSize, urlArray);
		monitorDownThread(fileSize, num, blockSize, urlArray, downThreadManager, pool);
	}

	public void setListener(ListenerManager listener) {
		this.listener = listener;
	}
	
	/**
	 * <li>分配下载任务
	 * @param downloader -- 下载器
	 * @param pool -- 线程池
	 * @param fileSize -- 文件大小
	 * @param num     -- 开启线程数量
	 * @param blockSize  -- 每个任务下载的数据量大小
	 * @param urlArray -- 数据源字符串数组
	 * @return 每个线程下载多少数据及下载线程本身
	 * @throws Exception 异常
	 */
	private DownThreadManager[] allocationDataDown(Downloader downloader, ExecutorService pool, long fileSize,
			int num, long blockSize, String[] urlArray) throws Exception {
		// Random offset so that different downloads start their workers on different sources in
		// urlArray.
		int number = new Random().nextInt(100);
		// Saved resume positions, indexed by thread number; the array must hold at least num
		// entries.
		long[] position = dataStorageManager.getDownloadPositionById(downBean.getId(), downBean.getDataType());
		log(downloader.getId() + " 号下载器,"+ downBean.getId() + "  本次任务为：" + num + "线程下载");
		DownThreadManager[] downThread = new DownThreadManager[num];
		for (int i = 0; i < num; i++) {
			// The unresumed start is kept only for logging how much this range had already
			// downloaded.
			long tem_startPosition = (i == 0) ? 0: i*blockSize+1;
			long startPosition = (i == 0) ? 0: i*blockSize+1;
			// Resume from the saved position when it lies past the range start. With fileSize 10
			// and blockSize 4, the ranges are 0..4, 5..8 and 9..10.
			startPosition = (position[i] < startPosition) ? startPosition : position[i];
			long endPosition = blockSize*(i+1);
			endPosition = (endPosition > fileSize) ? fileSize : endPosition;
			// The last range is always stretched to fileSize, so rounding in blockSize never
			// leaves a tail unassigned.
			endPosition = (i == (num-1)) ? fileSize : endPosition;
			log(downloader.getId() + " 号下载器,"+ downBean.getId() + "   " + i + " 号，线程下载到的数据大小为 -> " + (startPosition -tem_startPosition) + "  tem_startPosition = " + tem_startPosition +  "  startPosition =  " + startPosition + "    endPosition = " + endPosition);
			// Sources are rotated round-robin from the random offset. With 2 URLs and number 37,
			// thread 0 uses index 1 and thread 1 uses index 0.
			String url = urlArray[(i + number)%urlArray.length];
			FileDownloadThread workRunnable = new FileDownloadThread(downloader, urlManager, dataStorageManager, downBean, i,
					new URL(url),downBean.getSaveFile(),startPosition, endPosition, startPosition);
			
			downThread[i] = new DownThreadManager(i, 0, workRunnable);
			// A range that is already complete is not submitted but marked as done, so the monitor
			// counts it as finished.
			if (endPosition > startPosition) {
				downThread[i].setOldPosition(startPosition);
				pool.execute(downThread[i].getDownThread());
			} else {
				downThread[i].getDownThread().setFinishedWord(true);
			}
			log(downloader.getId() + " 号下载器,"+ downBean.getId() + "   " + i + "号线程，数据源  \n-> " + url + "\n");
		}
		return downThread;
	}

	/**
	 * <li>监听下载任务
	 * @param fileSize -- 文件大小
	 * @param threadNumber     -- 开启线程数量
	 * @param blockSize  -- 每个任务下载的数据量大小
	 * @param urlArray -- 数据源字符串数组
	 * @param downManager 每个线程下载多少数据及下载线程本身
	 * @param pool -- 下载线程池
	 * @throws Exception
	 */
	private void monitorDownThread(long fileSize, int threadNumber, long blockSize, String[] urlArray,
			DownThreadManager[] downManager, ExecutorService pool)
			throws Exception {
		boolean isDownFinish = false;
		int downLoadTimes = 0;
		// The count is seeded with fileSize modulo the thread count, and that seed is re-applied
		// on every poll.
		long downloadSizeMore = fileSize%threadNumber;
		long downloadedSize = downloadSizeMore;
		Random random = new Random();
		int notDataTimes = 0;
		while (!isDownFinish && !isCancel()) {
			downLoadTimes++;
			long oldSize = downloadedSize;
			downloadedSize = downloadSizeMore;
			int i = 0;
			long temp_downSize = 0;
			for(i = 0; i < downManager.length; i++) {
				if (i == 0) {
					FileDownloadThread thread = downManager[i].getDownThread();
					// Thread 0's range starts at byte 0, so its current position is also its byte
					// count.
					temp_downSize = (thread.getCurPosition() - 0);
					downloadedSize += temp_downSize;
					downManager[i].setCurPosition(thread.getCurPosition());
				} else {
					// Progress for later threads is measured from the previous thread's end. If
					// thread 0 ends at 4 and thread 1 is at 7, thread 1 counts 3.
					temp_downSize = (downManager[i].getDownThread().getCurPosition() - downManager[i-1].getDownThread().getEndPosition());
					downloadedSize += temp_downSize;
					downManager[i].setCurPosition(downManager[i].getDownThread().getCurPosition());
				}
				// Finished without being marked done means the worker stopped early, so its
				// remaining range is restarted.
				if (!isCancel() && downManager[i].getDownThread().isFinished() && !downManager[i].getDownThread().isFinishedWord()) {
					// 开启新的线程，来继续上次的下载
					boolean isNetWork = NetWorkUtil.checkDownloadNetWork(context);
					if (isNetWork) {
						long[] position_temp = dataStorageManager.getDownloadPositionById(downBean.getId(),
								downBean.getDataType());
						int thread_id = downManager[i].getDownThread().getThread_id();
						downManager[thread_id].setErrorNumber((downManager[thread_id].getErrorNumber() + 1));
						long startPosition = (thread_id == 0) ? 0: thread_id*blockSize+1;
						// The restart resumes from the stored position rather than the start of
						// the range, so bytes already saved are not fetched again.
						startPosition = (position_temp[thread_id] < startPosition) ? startPosition : position_temp[thread_id];
						long endPosition = blockSize*(thread_id+1);
						endPosition = (endPosition > fileSize) ? fileSize : endPosition;
						// If nothing remains in the range, the worker is marked done instead of
						// being restarted.
						if (startPosition < endPosition) {
							log(downloader.getId() + " 号下载器,"+ downBean.getId() + "   " + thread_id + "号线程，错误次数： " + downManager[thread_id].getErrorNumber() + " 未完成分配的下载任务提前停止，现重新开启，继续下载..\n");
							String oldUrl = downManager[thread_id].getDownThread().getUrl().toString();
							int j = random.nextInt(11);
							// The random value lies in 0..10 and is reduced modulo the source
							// count, which picks a pseudo-random source.
							String url = urlArray[j%(urlArray.length)];
							String temp_url = speedManager.getHighSpeedUrl();
							// A measured high-speed URL is preferred, but only when it differs
							// from the source that just stopped.
							if (temp_url != null && temp_url.length() > 0 && !oldUrl.equals(temp_url)) {
								url = temp_url;
								log(thread_id + "号线程，使用高速地址...\n");
							}
							log(downloader.getId() + " 号下载器,"+ downBean.getId() + "   " + thread_id + "号线程，数据源 \n-> " + url + "\n");
							FileDownloadThread temp_downThread = new FileDownloadThread(downloader, urlManager, dataStorageManager, downBean, thread_id,
									new URL(url), downBean.getSaveFile(), startPosition,endPosition, startPosition);
							downManager[thread_id].setOldPosition(startPosition);
							downManager[thread_id].setDownThread(temp_downThread);
							// The counters for the replacement thread are reset so that speed
							// checks start fresh for it.
							downManager[thread_id].setDownTimes(0);
							pool.execute(downManager[thread_id].getDownThread());
						} else {
							downManager[i].getDownThread().setFinishedWord(true);
						}
					} else {
						// Without a network only the error type is recorded; the worker stays
						// unfinished and is retried on the next poll.
						downBean.setErrorType(DownLoadListener.DOWN_REQUEST_ERROR_NET_DISCONNECTED);
					}
				}
			}

			// 如果所有的子线程都下载结束则循环结束
			for (i = 0; i < downManager.length; i++) {
				// The download counts as finished only when every worker is marked done; one
				// undone worker keeps the loop running.
				if (!downManager[i].getDownThread().isFinishedWord()) {
					isDownFinish = false;
					break;
				} else {
					isDownFinish = true;
				}
			}

			if(isDownFinish) {
				dataStorageManager.updateThreadState(DBAdapter.FINISH, downBean.getId(), downBean.getDataType());
				break;
			}
			// On the first poll there is no earlier sample, so the delta is 0 and that poll counts
			// as one tick with no data.
			if (downLoadTimes == 1) {
				oldSize = downloadedSize;
			}
			
			// Bytes gained since the previous poll; because polls are about one second apart, this
			// is roughly bytes per second.
			int temp_size = (int)(downloadedSize - oldSize);
			if(temp_size <= 0) {
				temp_size = 0;
				notDataTimes++;
			} else {
				notDataTimes = 0;
			}
			
			int downloadSpeed = speedManager.getDownSpeed(downLoadTimes, temp_size);
			speedManager.checkHighSpeed(downManager);
			log(downloader.getId() + " 号下载器,"+ downBean.getId() + "下载进度：" + downloadedSize*100/fileSize + "  下载速度：  " 
			+ ComputationalUtil.getDownloadSpeed(downloadSpeed));
			downBean.setDownloadSpeed(downloadSpeed);
			downBean.setProgress(downloadedSize);
			listener.onDownProgressChange(downloader, downloadSpeed, downloadedSize, fileSize);
			if (isCancel()) {
				break;
			}
			
			// After 15 consecutive polls with no growth (about 15 seconds), the task fails with a
			// time-out error.
			if (notDataTimes >= maxNotDataTimes) {
				downBean.setErrorType(DownLoadListener.DOWN_ERROR_NOT_DATA);
				throw new DownException(DownException.THREAD_ERRO_TIME_OUT, downBean.getId() + "连续"+maxNotDataTimes+"秒 没有任何的数据");
			}
			Thread.sleep(1000);
		}
		for (int i = 0; i < downManager.length; i++) {
			// Every worker is told to stop once the loop exits through completion or cancellation.
			downManager[i].getDownThread().setCancle(true);
		}
		log(downloader.getId() + " 号下载器,"+ downBean.getId() + ": 消耗了：" + downLoadTimes+ "秒");
		
		// Leaving the loop neither complete nor cancelled is reported as an error.
		if (!isDownFinish)
			if(!isCancel())
				throw new Exception(downBean.getId() + " 检测到下载已经结束，但是任务却没有完成!!");
	}

	private boolean isCancel() {
		return isCancle;
	}

	public void cancel() {
		this.isCancle = true;
	}
	
	/**
	 * <li>获取每一个线程的分配的任务量
	 * @param threadNumber
	 * @param fileSize
	 * @return long
	 */
	private long getblockSize(String downUrl, int threadNumber, long fileSize){
		// Ceiling division: 10 bytes over 3 threads gives 4, while 9 bytes gives 3.
		return ((fileSize%threadNumber)==0) ? fileSize/threadNumber : fileSize/threadNumber+1;
	}
	
	public int getThreadNum(String downUrl, long fileSize) {
		int threadNumber = 1;
		// One thread is used unless the URL manager allows multi-threaded download.
		if(urlManager.isMultiThread()){
			threadNumber = getDownThreadNumber(downUrl, fileSize);
		} else {
			threadNumber = 1;
		}
		return threadNumber;
	}
	
	/**
	 * <li>设置开启线程的数量
	 * <li>通过文件大小范围来设置开启线程的数量
	 * @param defaultRUL -- 数据源网址
	 * @return int
	 */
	private int getDownThreadNumber(String defaultRUL, long fileSize){
		int threadNumber = 1;
		// Whole megabytes, truncated: under 1 MB uses 1 thread, 1 to 8 MB uses 3, and 9 MB or more
		// uses the maximum of 5. For example, 8.9 MB truncates to 8 and gets 3 threads.
		long fileSize_m = (fileSize/1024/1024);
		if (1 > fileSize_m) {
			threadNumber = 1;
		} else if (9 > fileSize_m) {
			threadNumber = 3;
		} else {
			threadNumber = maxThreadNum;
		}
		return threadNumber;
	}

	/**
	 * LOG 调试
	 * @param msg
	 */
	private void log(String msg){
		LogManager.L(msg);
	}
	
	/**
	 * LOG 调试
	 * @param e
	 */
	private void log(Throwable e){
		LogManager.L(e);
	}
}

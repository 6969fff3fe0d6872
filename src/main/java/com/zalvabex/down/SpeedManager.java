/*
 * Judges download speed from periodic byte counts. getDownSpeed keeps a rolling window of five
 * samples and returns their average. checkHighSpeed expects to be called once per tick with every
 * download thread's manager. On every tenth tick of a thread it measures that thread's progress
 * since its last checkpoint, stops the thread if it is too slow, and stores the URL of the fastest
 * thread for getHighSpeedUrl.
 */
package com.zalvabex.down;

import com.zalvabex.down.bean.DownThreadManager;
import com.zalvabex.down.util.LogManager;

import java.util.HashMap;
import java.util.Map;

public class SpeedManager {

	// 当前下载最快的地址
	private String highSpeedUrl = null;

	/**
	 * Keyed by times % 5 as a string, so it holds at most five entries, and each new sample
	 * overwrites the one from five ticks earlier.
	 */
	private Map<String, Integer> sizeMap = null;

	// 最小下载数据
	private int minDownSize = 2048;

	// 每 10 秒 计算一次，获取最高速
	private int checkHighSpeedTimes = 10;

	public SpeedManager() {
		sizeMap = new HashMap<String, Integer>();
	}
	
	/**
	 * 
	 * @param times 时间（s）
	 * @param size 平均每一秒 下载数据
	 * @return 平均下载数据
	 */
	public int getDownSpeed(int times, int size){
		int speed = 0;
		
		long get_key = 0;
		
		try {
			// Example: samples at times 1 and 2 fill keys "1" and "2", j runs 2 then 1, and the
			// result is (s1+s2)/2; once five keys exist, j runs 5 to 1, reading keys 0, 4, 3, 2,
			// 1, the mean of all five.
			int put_key = times % 5;
			
			sizeMap.put(String.valueOf(put_key), size);
		
			int downSize = 0;
			int i = 0;
			int j = sizeMap.size();
			for (; j > 0 && i < 10; j--, i++) {
				get_key = j % 5;
				
				Integer temp = sizeMap.get(String.valueOf(get_key));
				if (temp == null) {
					logMessage("************  ahahaahahahahahahah  ****i=" + j + "** times = " + times + "**********" + get_key);
					temp = 0;
				}
				downSize += temp;
			}
			
			// Guards the division when no entry was read.
			if (i == 0) {
				i = 1;
			}
			
			speed = downSize / i;
		} catch (Exception e) {
			logMessage("出错的key = " + get_key);
			
			logError(e);
		}
		
		return speed;
	}

	/**
	 * 
	 * @param dwm
	 *            下载线程管理
	 */
	public void checkHighSpeed(DownThreadManager[] dwm) {
		for (int i = 0; i < dwm.length; i++) {
			// Read before the increment, so the check below uses the previous count; the count
			// only advances while the thread is unfinished.
			int downTimes = dwm[i].getDownTimes();

			if (!dwm[i].getDownThread().isFinishedWord()) {
				dwm[i].setDownTimes(dwm[i].getDownTimes() + 1);
			}
			
			logMessage("检查高速下载地址，当前下载  downTimes = " + downTimes + " 限定检查时间 checkHighSpeedTimes = " + checkHighSpeedTimes);

			// Fires on every nonzero multiple of checkHighSpeedTimes, such as counts 10, 20 and
			// 30.
			if (downTimes != 0 && (downTimes % checkHighSpeedTimes == 0)) {
				long curPosition = dwm[i].getCurPosition();
				long oldPosition = dwm[i].getOldPosition();
				
				long tempDownSize = (curPosition - oldPosition);

				// 单个线程 检测：未达到最小下载数据
				logMessage(i + " 号，下载时间已到 检测的时间  tempDownSize = " + tempDownSize);
				// Fewer than minDownSize bytes since the last checkpoint: stop the thread and
				// reset its count, without moving oldPosition.
				if (tempDownSize < minDownSize) {
					logMessage(i + " 号，下载速度不及格,未达到最小数据要求，暂停 → 来自每10秒的速度检测");
					
					dwm[i].getDownThread().setFinished(true);
					dwm[i].getDownThread().setCancle(true);
					dwm[i].setDownTimes(0);
					
					long[] result = getHighSpeed(dwm);
					int index = (int)result[1];
					String url = dwm[index].getDownThread().getUrl().toString();
					logMessage(index + " 号下载最快，下载数据为：" + result[0] + "  数据源：" + url);
					highSpeedUrl = url;
				} else {
					// 单个线程 检测：与最快线程的平均速度比较
					long[] result = getHighSpeed(dwm);
					int index = (int)result[1];
					long size = result[0];
					String url = dwm[index].getDownThread().getUrl().toString();
					logMessage(index + " 号下载最快，下载数据为：" + result[0] + "  数据源：" + url);
					highSpeedUrl = url;

					if (i == index) {
						dwm[i].setOldPosition(curPosition);
					} else {
						String tempUrl = dwm[i].getDownThread().getUrl().toString();
						// Example: a fastest average of 10000 gives a threshold of 6000; a thread
						// with 40000 bytes over 10 ticks averages 4000, so it is stopped unless it
						// already uses the fastest URL.
						int averageDownSize = (int) (tempDownSize / checkHighSpeedTimes);
						
						int maxAverageDownSize = (int) (size * 0.6); 
						logMessage("size * 0.6 = " + (maxAverageDownSize) + "     " + averageDownSize);
						
						if (maxAverageDownSize > averageDownSize && maxAverageDownSize > minDownSize && !url.equals(tempUrl)) {
							logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，暂停 → 来自每10秒的速度检测");
							
							dwm[i].getDownThread().setFinished(true);
							dwm[i].getDownThread().setCancle(true);
							// A thread stopped for falling below 60% of the fastest also has its
							// error number lowered by one.
							dwm[i].setErrorNumber(dwm[i].getErrorNumber() - 1);
							dwm[i].setDownTimes(0);
						} else {
							if (url.equals(tempUrl)) {
								logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是已经使用了最快的地址，无需暂停 → 来自每10秒的速度检测");
								dwm[i].setOldPosition(curPosition);
								
							} else if (minDownSize > maxAverageDownSize) {
								logMessage(i + " 号，下载速度不及格,平均速度小于最快线程的60%，但是大家下载其实都很慢，算了吧，继续下载");
								dwm[i].setOldPosition(curPosition);
								
							} else {
								// Each branch that keeps the thread running moves the checkpoint
								// to the current position, so the next window measures only new
								// progress.
								dwm[i].setOldPosition(curPosition);
							}
						}
					}
				}
			}
		}
	}

	private long[] getHighSpeed(DownThreadManager[] dwm) {
		long[] average_size = new long[dwm.length];
		
		for(int i = 0; i < dwm.length; i++) {
			int downTimes = dwm[i].getDownTimes();
			
			// Each average is the thread's own current position minus its write position, divided
			// by its tick count; a thread with a zero count scores 0.
			long temp_downSize = (dwm[i].getDownThread().getCurPosition() - dwm[i].getDownThread().getWritePosition());
			
			if (downTimes != 0) {
				average_size[i] = temp_downSize / downTimes;
			}
		}
		
		return maxSizeAndIndex(average_size);
	}
	
	private long[] maxSizeAndIndex(long[] size) {
		long[] result = new long[2];
		
		for(int i  = 0; i < size.length; i++) {
			// The strict comparison keeps the first maximum; if no average is above 0 the result
			// is {0, 0}, which points at thread 0.
			if (result[0] < size[i]) {
				result[0] = size[i];
				result[1] = i;
			}
		}
		
		return result;
	}

	public String getHighSpeedUrl() {
		return highSpeedUrl;
	}

	private void logMessage(String msg) {
		LogManager.L(msg);
	}
	
	private void logError(Throwable e) {
		LogManager.L(e);
	}
	
}

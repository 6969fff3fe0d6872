/*
 * Runs one background thread that hands download and cancel tasks to a fixed pool of three
 * Downloader slots. Callers pass tasks to addTask, which puts each one on one of two concurrent
 * queues and wakes the thread. Each loop pass removes duplicates, then handles cancellations, so a
 * cancelled task leaves the waiting queue before it can be assigned, then gives waiting tasks to
 * free or not-yet-created slots. When both queues are empty the thread waits on its own monitor,
 * and clear drains the queue and cancels busy downloaders.
 */
package com.zalvabex.down;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.listener.ListenerManager;
import com.zalvabex.down.service.DownService;
import com.zalvabex.down.util.LogManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueueManager extends Thread {

	private ConcurrentLinkedQueue<Task> downQueue = null;

	private ConcurrentLinkedQueue<Task> cancelQueue = null;

	/**
	 * Slots are created on first use and reused once their Downloader reports not busy; the array
	 * length is fixed by DOWNLOADER_MAX.
	 */
	private Downloader[] downloader = null;

	private int DOWNLOADER_MAX = 3;

	private boolean running = false;

	private ListenerManager listener = null;
	
	private DownService downService;

	public QueueManager(DownService downService) {
		downQueue = new ConcurrentLinkedQueue<Task>();
		cancelQueue = new ConcurrentLinkedQueue<Task>();
		downloader = new Downloader[DOWNLOADER_MAX];
		this.downService = downService;
	}

	public void setListener(ListenerManager listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		running = true;

		while (running) {
			try {
				// 过滤 下载 队列 和 取消 队列
				filerQueue();
				// 处理 取消队列 任务
				exeCancelTask();
				// 处理 下载队列 任务
				exeDownTask();

				if (cancelQueue != null && cancelQueue.isEmpty() && downQueue != null && downQueue.isEmpty()) {
					// Checking again under the lock catches a task that addTask offered after the
					// first check, so the thread does not wait with work pending; addTask notifies
					// on this same monitor.
					synchronized (this) {
						if (cancelQueue.isEmpty() && downQueue.isEmpty()) wait();
					}
				} else {
					// Reached when tasks were offered during this pass; pause one second before
					// the next pass instead of waiting for a notify.
					Thread.sleep(1000);
				}

			} catch (Exception e) {
				LogManager.L(e);
			}
		}

		// Runs after the loop ends: waiting tasks are marked cancelled and busy downloaders are
		// stopped.
		clear();
	}

	/*
	 * 添加任务到对应队列
	 */
	public void addTask(Task task) {
		// WORK_DOWN and WORK_REST_DOWN both go to the download queue; a type other than these and
		// WORK_CANCEL is dropped, but the thread is still notified.
		switch (task.getType()) {
		case Task.WORK_DOWN:
		case Task.WORK_REST_DOWN:
			// 将任务添加到下载队列
			downQueue.offer(task);

			break;

		case Task.WORK_CANCEL:
			// 将任务添加到取消队列
			cancelQueue.offer(task);
			log(task.getDownBean().getId() + " 任务，已经添加到队列");

			break;
		default:
			break;
		}

		// Wakes run() if it is blocked in wait() with both queues empty.
		synchronized (this) {
			this.notify();
		}
	}

	public void clear() {
		while (downQueue != null && downQueue.peek() != null) {
			Task task = downQueue.poll();
			// Each drained task is left with type WORK_CANCEL rather than being handed to a
			// downloader.
			task.setType(Task.WORK_CANCEL);
		}
		
		synchronized (this) {
			this.notify();
		}

		if (downloader != null && downloader.length > 0) {
			for (int i = 0; i < downloader.length; i++) {
				// Downloaders already cancelling are skipped, so cancel() is not called on them
				// twice.
				if (downloader[i] != null && downloader[i].isBusy() && !downloader[i].isCancel()) {
					downloader[i].cancel();
				}
			}
		}
	}

	/*
	 * 过滤队列中的 重复数据
	 */
	private void filerQueue() {
		if (downQueue != null && !downQueue.isEmpty()) {
			deleteDuplicates(downQueue);
		}
		if (cancelQueue != null && !cancelQueue.isEmpty()) {
			deleteDuplicates(cancelQueue);
		}
	}

	/*
	 * 执行取消任务
	 */
	private void exeCancelTask() {
		if (cancelQueue != null && !cancelQueue.isEmpty()) {
			while (cancelQueue.peek() != null) {
				Task task = cancelQueue.poll();
				// Removal relies on Task equality, so a cancel task equal to a waiting download
				// task takes that task off the queue.
				if (downQueue != null && !downQueue.isEmpty() && downQueue.contains(task)) {
					downQueue.remove(task);
					log(task.getDownBean().getId() + " 还在下载等待队列中，  已经被取消");
				}
				int index = getDownLoaderIndex(task.getDownBean());
				if (index != -1) {
					downloader[index].cancel();
					log(task.getDownBean().getId() + " 在 " + index + " 中， 已通知该下载器取消该任务");
				} else if (index == -1 && (downQueue == null || downQueue.isEmpty())) {
					log(task.getDownBean().getId() + " 在下载器 和 下载队列中，均未发现该任务，直接取消");
				}
			}
		}
	}

	/*
	 * 执行下载任务
	 */
	private void exeDownTask() {
		if (downQueue != null && !downQueue.isEmpty()) {
			// Re-scans the slots until every waiting task is either assigned or dropped, so the
			// method returns only with an empty queue; while all slots are busy it keeps scanning
			// until one frees.
			while (downQueue.peek() != null) {
				for (int i = 0; i < DOWNLOADER_MAX; i++) {
					Task task = downQueue.peek();
					// A task whose bean already runs in a busy slot is only taken off the queue,
					// so one download never occupies two slots.
					int index = getDownLoaderIndex(task.getDownBean());
					if (index != -1) {

						downQueue.poll();
						log(task.getDownBean().getId() + " 任务,已经在  " + index + " 号下载器中下载，改任务无需分配新下载器，只退出下载任务队列");

						break;
					}

					// Slots are tried in order 0 to 2: a null slot gets a new Downloader and a
					// non-busy one is reused; the break moves on to the next queued task.
					if (downloader[i] == null) {
						downloader[i] = new Downloader(i, downService);
						downloader[i].setListener(listener);
						Task t = downQueue.poll();
						downloader[i].executeTask(t);
						log("创建 " + i + " 下载器，下载 " + t.getDownBean().getId() + " 任务");
						break;
					} else if (!downloader[i].isBusy()) {
						Task t = downQueue.poll();
						downloader[i].executeTask(t);
						log(i + " 下载器 空闲中，分配去下载 " + t.getDownBean().getId() + " 任务");
						break;
					}
				}
			}
		}
	}

	// 删除队列中重复的任务
	private void deleteDuplicates(ConcurrentLinkedQueue<?> list) {
		// Keeps the first of each group of equal elements, by equals and hashCode, and removes
		// later ones through the iterator, keeping queue order: A, B, A becomes A, B.
		Set<Object> set = new HashSet<Object>();

		for (Iterator<?> it = list.iterator(); it.hasNext();) {
			Object object = it.next();
			if (!set.add(object)) {
				it.remove();
			}
		}
	}

	// 查找 当前任务分配的下载器
	public int getDownLoaderIndex(DownBean downBean) {
		// Returns the first busy slot whose bean equals downBean, or -1; a null downBean always
		// gives -1.
		int result = -1;
		for (int i = 0; i < DOWNLOADER_MAX; i++) {
			if (downloader[i] == null) {
				continue;
			}

			Downloader downLoader = downloader[i];
			DownBean temp = downLoader.getDownBean();
			if (downLoader.isBusy() && downBean != null && temp.equals(downBean)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search as getDownLoaderIndex, but matches on the bean's id string.
	 */
	public int getDownLoaderIndexById(String id) {
		int result = -1;
		for (int i = 0; i < downloader.length; i++) {
			if (downloader[i] == null) {
				continue;
			}

			Downloader downLoader = downloader[i];
			DownBean downBean = downLoader.getDownBean();
			if (downLoader.isBusy() && downBean != null && downBean.getId().equals(id)) {
				result = i;
				break;
			}
		}
		return result;
	}

	// 查找 当前是否有 空闲的下载器
	@SuppressWarnings("unused")
	private int getFreeDownloaderIndex(Downloader[] downloaderArray) {
		int index = -1;
		for (int i = 0; i < downloaderArray.length; i++) {
			if (!downloaderArray[i].isBusy()) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Idle slots and slots not yet created are not counted.
	 */
	public int getDowningNumber() {
		int result = 0;
		for (Downloader downLoader : downloader) {
			if (downLoader != null && downLoader.isBusy()) {
				result++;
			}
		}
		return result;
	}

	public Downloader[] getDownloader() {
		return downloader;
	}

	// 下载器是否已经都空闲
	public boolean isEmpty() {
		// True only when no download task is waiting and no slot is busy; pending cancel tasks are
		// not considered.
		boolean result = downQueue.isEmpty();
		if (result) {
			for (Downloader downLoader : downloader) {
				if (downLoader != null && downLoader.isBusy()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	public ConcurrentLinkedQueue<Task> getDownQueue() {
		return downQueue;
	}

	private void log(String msg) {
		LogManager.L(msg);
	}

}

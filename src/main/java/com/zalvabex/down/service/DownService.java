/*
 * Android Service that owns one QueueManager and one ListenerManager, both created in onCreate.
 * Bound clients reach the service through DownServiceBinder, which returns the service instance
 * itself. Clients add download, aad-clear and cancel work as Task objects to the queue, and
 * queue-state queries delegate straight to QueueManager. Both fields are null until onCreate has
 * run, so every public method relies on the service already being created.
 */
package com.zalvabex.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalvabex.down.Downloader;
import com.zalvabex.down.QueueManager;
import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.listener.DownStatisticsListener;
import com.zalvabex.down.listener.ListenerManager;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载服务，对外提供方法接口
 *
 */

public class DownService extends Service {
    private QueueManager mQueueManager = null;
    private ListenerManager listener = null;

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder is returned on each bind, but every binder hands back this same service
        // instance.
        return new DownServiceBinder();
    }

    @Override
    public void onCreate() {
        // The listener manager is attached before start(), so the queue already holds it when it
        // begins running.
        mQueueManager = new QueueManager(this);

        listener = new ListenerManager();
        mQueueManager.setListener(listener);
        mQueueManager.start();
        super.onCreate();
    }

    public int getDownLoaderIndexById(String id) {
        return mQueueManager.getDownLoaderIndexById(id);
    }

    public Downloader[] getDownloaderArray() {
        return mQueueManager.getDownloader();
    }

    public int getDowningNumber() {
        return mQueueManager.getDowningNumber();
    }

    public ConcurrentLinkedQueue<Task> getDownTaskQueue() {
        return mQueueManager.getDownQueue();
    }

    public boolean isEmpty() {
        return mQueueManager.isEmpty();
    }

    /**
     * 添加下载任务
     */
    public void down(DownBean downBean) {
        Task task = new Task(downBean, Task.WORK_DOWN);
        mQueueManager.addTask(task);
        // The offer callback runs on the caller's thread, after addTask has returned.
        listener.onDownQueueOffer(task);
    }

    /**
     * 添加清除aad后下载的任务
     */
    public void downAadClear(DownBean downBean) {
        Task task = new Task(downBean, Task.WORK_REST_DOWN);
        mQueueManager.addTask(task);
        listener.onDownQueueOffer(task);
    }

    /**
     * 添加取消下载的任务
     */
    public void cancelDown(DownBean downBean) {
        // Cancellation is itself queued as a task; unlike down(), it sends no onDownQueueOffer
        // event.
        Task task = new Task(downBean, Task.WORK_CANCEL);
        mQueueManager.addTask(task);
    }

    /**
     * 取消所有任务
     */
    public void cancelDownAll() {
        // Unlike cancelDown, this queues no task and goes straight to QueueManager.clear().
        mQueueManager.clear();
    }

    /**
     * 设置下载监听
     */
    public void setListener(DownLoadListener downLoadListener) {
        // Both setters only fill a slot in the ListenerManager. They work any time after onCreate,
        // and passing null stops that listener's events.
        listener.setListener(downLoadListener);
    }

    /**
     * 设置下载统计监听
     */
    public void setDownStatisticsListener(
            DownStatisticsListener downStatisticsListener) {
        listener.setDownStatisticsListener(downStatisticsListener);

    }

    public class DownServiceBinder extends Binder {
        public DownService getDownService() {
            return DownService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

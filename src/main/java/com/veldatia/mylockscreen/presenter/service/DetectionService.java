/*
 * On each start, creates and starts a maximum-priority InstallGetterTask thread for the package
 * name passed under "packagename", and closes the task in onDestroy.
 */
package com.veldatia.mylockscreen.presenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldatia.mylockscreen.util.tool.InstallGetterTask;
import com.lidroid.xutils.util.LogUtils;

/**
 * 安装监听
 */
public class DetectionService extends Service {

    /**
     * Only the most recently started task is kept here, so onDestroy closes only that one.
     */
    InstallGetterTask task = null;
    String packagename = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.i("监听线程create");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent, startId);

            // A null intent throws NullPointerException here, which the catch below only logs.
            task = new InstallGetterTask(this, intent.getStringExtra("packagename"));
            task.setPriority(Thread.MAX_PRIORITY);
            task.start();
            LogUtils.i("监听线程start");
            System.out.println("DetectionService.onStart监听线程启动=======");
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.close();
        }
        super.onDestroy();
    }
}

package com.veldatia.mylockscreen.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldatia.mylockscreen.util.AppWatchThread;
import com.lidroid.xutils.util.LogUtils;

/**
 * 接受发过来的包名然后启动监听线程
 */
public class DetectionService extends Service {
    AppWatchThread watchThread = null;
    String packageName = "";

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
    public void onDestroy() {
        if (watchThread != null) {
            watchThread.stopWatching();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent or a failing thread start is only logged, and the service keeps running
        // without a watcher.
        try {
            super.onStart(intent, startId);
            // Each start stops the previous watcher and replaces watchThread with a new thread for
            // the "packagename" extra, so onDestroy has only the most recent one to stop.
            if (watchThread != null) {
                watchThread.stopWatching();
            }
            watchThread = new AppWatchThread(this, intent.getStringExtra("packagename"));
            watchThread.setPriority(Thread.MAX_PRIORITY);
            watchThread.start();
            LogUtils.i("监听线程start");
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
}

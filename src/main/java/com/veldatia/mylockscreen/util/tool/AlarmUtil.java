/*
 * Schedules LockADService to run through AlarmManager right away and then every half hour, using
 * one shared instance that getInstance builds from the first context it receives.
 */
package com.veldatia.mylockscreen.util.tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.veldatia.mylockscreen.presenter.service.LockADService;
import com.lidroid.xutils.util.LogUtils;

/**
 * Describe: 定时器  每半小时启动
 */
public class AlarmUtil {
    private Context context;
    /**
     * Set on the first getInstance call and kept afterward, so contexts passed to later calls are
     * ignored.
     */
    private static AlarmUtil instance = null;

    /**
     * 构造方法
     */
    public AlarmUtil(Context context) {
        this.context = context;
    }

    /**
     * 获取该类的实例
     */
    public static AlarmUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmUtil(context);
        }
        return instance;
    }

    /**
     * 定时启动广告 每半小时启动
     */
    public void AlarmStart() {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(context, LockADService.class);
        mIntent.setAction("com.mumayi.lockscreen.ui.service.LockADService");
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // AlarmManager replaces the earlier repeating alarm instead of adding a second one.
        PendingIntent mPendingIntent = PendingIntent.getService(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = SystemClock.elapsedRealtime();
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, AlarmManager.INTERVAL_HALF_HOUR, mPendingIntent); //定时启动广告 1800000
        LogUtils.i("定时器开启");
    }
}

/*
 * Runs one background thread that, every five seconds, reads the current time from a web server's
 * Date header and asks DateUtil.idMidautumnTime which segment of the "acttime" window that time
 * falls in. For a non-zero segment not yet handled that day, it broadcasts
 * "android.intent.action.midau" inside the app with the "grade" extra, marks the day-and-segment
 * key as done in preferences, and then sleeps for an hour. Later starts only replace time and
 * grade, which the running thread reads on its next pass. onDestroy clears is_run and interrupts
 * the thread.
 */
package com.veldatia.mylockscreen.presenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.tool.DateUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class MIdauService extends Service
{
    private  String time="";//获取到当前用户中秋节的开始、结束时间
    private String grade="";
    /**
     * Cleared by delthread. Both loops test it, so the thread exits after its current sleep or
     * request.
     */
    private boolean is_run=true;
    private Thread thread;
    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_STICKY;//系统重启服务时没有活动时间，等下次启动
        time = intent.getStringExtra("acttime");
        LogUtils.i("acttime" + time);
        grade=intent.getStringExtra("grade");
        if (thread == null) {//已有轮询线程时只更新时间和档次
          thread = new Thread(){
              @Override
              public void run() {

                  // 出错后继续轮询
                  while (is_run)
                  {
                  // An exception ends the inner loop and the outer loop resumes polling. After
                  // onDestroy, the interrupt's exception lands here while is_run is already false,
                  // so the thread ends.
                  try{
                      while (is_run)
                        {
                          Thread.sleep(5000);
                          URL tUrl =new URL("http://www.baidu.com");//从百度获得时间
                          URLConnection uc = tUrl.openConnection();
                          uc.connect();
                          // getDate() returns the Date header in milliseconds, or 0 when the
                          // header is absent, which becomes the epoch date.
                          long ld =uc.getDate();
                          Date date  =new Date(ld);
                          LogUtils.i("runthread"+date);
                          // A result of 0 means the time is outside every segment, and polling
                          // continues.
                          int timecut=DateUtil.idMidautumnTime(date,time);
                          if(timecut!=0)
                          {
                              // The key is the formatted date followed by the segment number; the
                              // default of true means that segment has not yet been handled today.
                              if(SharedPerferenceUtil.getInstance(LockApplication.context).getBoolean(DateUtil.getChangeDateFormat(date)+timecut,true))//当天当前活动段没有跳转，即第一次运行该活动段，则发送广播
                              {
                                  Intent in =new Intent("android.intent.action.midau");
                                  in.setPackage(getPackageName());
                                  in.putExtra("grade",grade);
                                  sendBroadcast(in);
                                  SharedPerferenceUtil.getInstance(LockApplication.context).putBoolean( DateUtil.getChangeDateFormat(date)+DateUtil.idMidautumnTime(date,time), false);
                                  // The hour-long sleep happens only after a broadcast, so polling
                                  // resumes an hour later.
                                  Thread.sleep(3600000);
                              }
                          }


                      }

                  }catch (Exception e)
                  {
                      e.printStackTrace();
                  }
                  }

              }
          };
          thread.start();
        }
        return START_STICKY;
    }
    public void delthread()
    {
        is_run=false;
    }
    @Override
    public void onDestroy() {
        delthread();
        if (thread != null) thread.interrupt();
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

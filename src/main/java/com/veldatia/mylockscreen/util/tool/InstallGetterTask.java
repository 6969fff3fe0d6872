/*
 * Runs as a background thread that measures how long one app stays in the foreground and, once
 * that time passes the task's required run time, reports the task to a server and broadcasts the
 * outcome. The loop ticks about once a second, checks the foreground app every 15 ticks, shows a
 * one-time prompt on the first tick, and posts reminder toasts to the UI thread when the app is
 * not in front. The volatile looper flag is shared by the loop, close(), the reward runnable
 * posted to the UI thread and the timeout branch. The package must be in
 * Constant.SOFT_CANT_GET_SCORE before construction, and the server callbacks remove it on success.
 */
package com.veldatia.mylockscreen.util.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.veldatia.mylockscreen.model.bean.AdDownBean;
import com.veldatia.mylockscreen.presenter.service.DetectionService;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.file.AndroidAppProcess;
import com.veldatia.mylockscreen.util.file.ProcessManager;
import com.lidroid.xutils.util.LogUtils;
import com.wenming.library.BackgroundUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallGetterTask extends Thread {
    private String top_packageName = "";
    private boolean isFirstRun = false;
    private Context context = null;
    /**
     * Volatile because close() and the runnable posted to the UI thread clear it from other
     * threads while run() reads it each tick.
     */
    private volatile boolean looper = true;
    /**
     * Tick counter, roughly in seconds, starting at 1; it drives both the 15-tick foreground check
     * and the timeout at twice the required time.
     */
    private int TheadrunTime = 1;
    /**
     * Seconds credited as foreground time, starting at 1 and raised by 15 on each check that finds
     * the app in front.
     */
    private int ApprunTime = 1;
    private int AppNeedTime = 0;
    private AdDownBean adDownBean = null;
    /**
     * Keeps the "return to the app" toast from repeating until a later check sees the app in front
     * again.
     */
    private Boolean isShow = false;
    private int i = 0;
    private LockApplication mLockApplication;


    public InstallGetterTask(Context context, String packagename) {
        this.context = context;
        this.top_packageName = packagename;
        // The package must already have an entry in the map and a numeric run time, otherwise
        // construction throws before the thread exists.
        this.adDownBean = Constant.SOFT_CANT_GET_SCORE.get(packagename);
        this.AppNeedTime = Integer.valueOf(adDownBean.getRunTime());
        mLockApplication = new LockApplication();

    }

    public Context getContext() {
        return context;
    }

    public void close() {
        looper = false;
    }

    public void run() {
        while (looper) {
            try {
                System.out.println("InstallGetterTask.run线程run.......11111");
                // Only every 15th tick queries the foreground app, so each positive check credits
                // the 15 seconds since the last one.
                if (TheadrunTime % 15 == 0) {
                    System.out.println("InstallGetterTask.run线程run.......22222222");
                    if (isTopRunning(context, top_packageName)) {
                        System.out.println("InstallGetterTask.run线程run.......3333");
                        ApprunTime = ApprunTime + 15;
                        isShow = false;
                        LogUtils.i("所需应用打开" + ApprunTime + "秒" + "           应用所需要的时间" + AppNeedTime);
                    } else {
                        // Toasts must be shown from a Looper thread, so the reminder is posted to
                        // the UI handler; isShow limits it to once per absence.
                        UIHandler.getUIHandler(context).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isShow) {

                                    Toast.makeText(context, "请回到应用中继续体验，否则获取不到收益", Toast.LENGTH_LONG).show();
                                }
                                isShow = true;
                            }
                        });
                    }
                }
                // Runs only on the first tick; a prompt of "0" selects a fixed default message,
                // and any other value is shown as given.
                if (!isFirstRun) {
                    System.out.println("InstallGetterTask.run线程run.......444444");
                    isFirstRun = true;
                    final String prompt = adDownBean.getPrompt();
                    UIHandler.getUIHandler(context).post(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("InstallGetterTask.run线程run.......555555");
                            if (prompt.trim().equals("0")) {
                                System.out.println("InstallGetterTask.run线程run.......666666");
                                ToastUtil.toastLong(context, "本次运行 3 分钟，可获取积分");
                            } else {
                                ToastUtil.toastLong(context, prompt);
                            }

                        }
                    });

                }
                // Example with AppNeedTime 180 and the app always in front: checks at ticks 15 to
                // 180 add 12 times 15, so ApprunTime reaches 181 and the reward is requested at
                // tick 180.
                if (ApprunTime > AppNeedTime && looper) {
                    UIHandler.getUIHandler(context).post(new Runnable() {
                        @Override
                        public void run() {

                            // An isSign value of "1" sends the task to the sign-in endpoint; any
                            // other value uses the normal completion endpoint.
                            if (adDownBean.getIsSign().equals("1")) {
                                System.out.println("InstallGetterTask.run线程run.......777777");
                                LogUtils.d("签到获取积分咯");
                                // Clearing looper inside the posted runnable ends the loop on its
                                // next check of the flag.
                                looper = false;
                                signGetScore(adDownBean);
                            } else {
                                LogUtils.d("普通获取积分咯~~~~");
                                looper = false;
                                System.out.println("InstallGetterTask.run线程run.......88888");
                                getScore(adDownBean);
                            }
                        }
                    });

                }
                // Timeout that ends the loop and stops DetectionService whether or not the reward
                // was earned; with AppNeedTime 180 it fires once the tick counter passes 360.
                if (TheadrunTime > (AppNeedTime * 2)) {
                    System.out.println("InstallGetterTask.run线程run---------99999");
                    this.TheadrunTime = 0;
                    this.looper = false;
                    context.stopService(new Intent(context, DetectionService.class));
                }
                TheadrunTime = TheadrunTime + 1;
                sleep(1000);
            } catch (Exception e) {
                e.toString();
                TheadrunTime = TheadrunTime + 1;
                SystemClock.sleep(1000);
            }
        }
    }

    /**
     * Posts the sign-in task fields as parallel key and value arrays; the callback reads status,
     * egg and message from the JSON reply.
     */
    private void signGetScore(final AdDownBean adbean) {
        String[] key = new String[]{"appid", "app_task_id", "task_type", "xoperation"};
        String[] value = new String[]{adbean.getId(), adbean.getApp_task_id(), adbean.getTask_type(), adbean.getOptions()};
        LogUtils.i(adbean.getId() + adbean.getApp_task_id() + adbean.getTask_type());

        HttpFactory.createHttpManager().POSTHttp(key, value, "http://server.example/zcsv3.4/getchecked.php", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {

                try {
                    LogUtils.i("签到任务返回：" + obj.toString());
                    JSONObject json = new JSONObject(obj.toString());
                    if ("1".equals(json.getString("status"))) {
                        // Removing the package stops it from being treated as an outstanding task
                        // once the server confirms it.
                        Constant.SOFT_CANT_GET_SCORE.remove(adDownBean.getPackagename());
                        // One Intent is reused for three broadcasts, so extras accumulate: the
                        // sign-in success broadcast carries both message and bbt_id.
                        Intent intent = new Intent("com.veldatia.mylockscreen.ui.WebActivity.DIALOG");
                        intent.putExtra("message", "成功获取 " + json.getString("egg") + " 元!");
                        context.sendBroadcast(intent);
                        intent.setAction("com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA");
                        context.sendBroadcast(intent);
                        intent.putExtra("bbt_id", adbean.getBbt_id());
                        intent.setAction("com.veldatia.mylockscreen.ui.WebActivity.SIGNSUBSUCC");
                        context.sendBroadcast(intent);
                    } else {
                        ToastUtil.toastLong(context, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getFastScore(AdDownBean adbean) {
        System.out.println("InstallGetterTask.getScore普通快速提现积分======");
        String[] key = {"did", "do", "xoperation", "cooperation_type", "cash"};
        String[] value = {adDownBean.getDid(), "1", adbean.getOptions(), adbean.getCooperation_type(), adbean.getCash() + ""};

    }

    /**
     * Posts the normal completion fields for this task and, on a status of "1", shows the amount
     * from egg and triggers the main-data refresh and the fast-withdraw dialog.
     */
    private void getScore(final AdDownBean adbean) {
        System.out.println("InstallGetterTask.getScore普通获取积分======");
        String[] key = new String[]{"did", "do", "xoperation", "cooperation_type", "cash"};
        String[] value = new String[]{adDownBean.getDid(), "1", adbean.getOptions(), adbean.getCooperation_type(), adbean.getCash()};
        HttpFactory.createHttpManager().POSTHttp(key, value, "http://server.example/zcsv3.4/success.php", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    LogUtils.i("普通任务返回：" + obj.toString());
                    System.out.println("InstallGetterTask.onSuccess===" + obj.toString());
                    JSONObject json = new JSONObject(obj.toString());
                    if ("1".equals(json.getString("status"))) {
                        Constant.SOFT_CANT_GET_SCORE.remove(adDownBean.getPackagename());
                        Intent intent = new Intent("com.veldatia.mylockscreen.ui.WebActivity.DIALOG");
                        intent.putExtra("message", "成功获取 " + json.getString("egg") + " 元!");
                        context.sendBroadcast(intent);
                        intent.setAction("com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA");
                        context.sendBroadcast(intent);
                        intent.setAction("com.veldatia.mylockscreen.ui.WebActivity.FAST.WITHDRAW.DIALOG");
                        context.sendBroadcast(intent);
                    } else {
                        ToastUtil.toastLong(context, json.getString("message"));
                    }
                    // Runs after either branch, so a reply without a message key ends in the
                    // JSONException handler even after the broadcasts were sent.
                    System.out.println("InstallGetterTask.onSuccess状态不是1的时候...." + json.getString("message").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object obj) {
                super.onFail(obj);
                // A failure whose text equals "Internal Server Error" takes the success path, with
                // a fixed message instead of an amount from the server.
                if (obj.toString().equals("Internal Server Error")) {
                    Constant.SOFT_CANT_GET_SCORE.remove(adDownBean.getPackagename());
                    Intent intent = new Intent("com.veldatia.mylockscreen.ui.WebActivity.DIALOG");
                    intent.putExtra("message", "成功获取收益");
                    context.sendBroadcast(intent);
                    intent.setAction("com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA");
                    context.sendBroadcast(intent);
                    intent.setAction("com.veldatia.mylockscreen.ui.WebActivity.FAST.WITHDRAW.DIALOG");
                    context.sendBroadcast(intent);
                }
                System.out.println("InstallGetterTask.onFail失败了吗.....");
                System.out.println("InstallGetterTask.onFail=====:" + obj.toString());

            }
        });
    }

    /**
     * Picks the detection method by Android version and returns true only when the given package
     * is found in the foreground.
     */
    public boolean isTopRunning(Context context, String packageName) {
        boolean isRunning = true;
        // 5.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            System.out.println("InstallGetterTask.isTopRunning21以下=================");
            System.out.println("InstallGetterTask.isTopRunning原本的包名:package===" + packageName.toString());
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Only foreground processes whose importance reason is REASON_UNKNOWN count, and
                // the process name must equal the package name exactly.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {

                        if (processInfo.processName.equals(packageName)) {
                            System.out.println("InstallGetterTask.isTopRunning运行的包名1111=====" + processInfo.processName.toString());
                            return isRunning;
                        } else {
                            System.out.println("InstallGetterTask.isTopRunning运行的包名2222=====" + processInfo.processName.toString());
                        }
                    }

                }
            }
            isRunning = false;
            // 5.0-7.0之间
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            System.out.println("InstallGetterTask.isTopRunning21-23以上=================");
            List<AndroidAppProcess> processes = ProcessManager.getRunningForegroundApps(context);
            for (AndroidAppProcess process : processes) {
                if (process.foreground) {
                    // A substring match, so a process such as "com.a:remote" also counts as the
                    // package "com.a".
                    if (process.name.contains(packageName)) {
                        System.out.println("InstallGetterTask.isTopRunning运行的包名1111=====" + process.name.toString());
                        return isRunning;
                    }
                }
                System.out.println("InstallGetterTask.isTopRunning运行的包名2222=====" + process.name.toString());
            }
            isRunning = false;
            // 7.0以上
        } else {
            System.out.println("InstallGetterTask.isTopRunning24以上=================");
            System.out.println("InstallGetterTask.isTopRunning原本的包名:package===" + packageName.toString());
            // On Android 7.0 and later the answer comes entirely from
            // BackgroundUtil.getFromAccessibilityService.
            isRunning = BackgroundUtil.getFromAccessibilityService(context, packageName);
        }
        return isRunning;
    }
}

/*
 * Runs as a notification listener that keeps a status-bar notification posted and starts
 * LockService when the screen turns off. onCreate first gets the NotificationManager, then posts
 * the notification, then registers a screen on/off receiver. That receiver is unregistered in
 * onDestroy. The listener callbacks for posted and removed notifications do nothing.
 */
package com.veldatia.mylockscreen.presenter.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.NewMainActivity;
import com.veldatia.mylockscreen.util.Constant;

/**
 * 通知服务
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

	/**
	 * Set in onCreate before showNotification runs; showNotification uses it directly, so that
	 * order must stay.
	 */
	private NotificationManager mNotificationManager;

	public void onCreate() {
		super.onCreate();

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showNotification();

		// Screen on/off broadcasts reach only receivers registered at runtime, which is why the
		// filter is built here and not in the manifest.
		IntentFilter mScreenOnOrOffFilter = new IntentFilter();
		mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

		// 打开锁屏监听广播
		registerReceiver(mScreenOnOrOffReceiver, mScreenOnOrOffFilter);
	}

	public void onDestroy() {
		super.onDestroy();

		// 关闭锁屏监听广播
		if (mScreenOnOrOffReceiver != null) unregisterReceiver(mScreenOnOrOffReceiver);
	}

	/**
	 * Posted, removed and connected events are received but ignored.
	 */
	public void onNotificationPosted(StatusBarNotification sbn) {
	}
	
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}
	
	public void onListenerConnected() {
	}

	// 显示通知图标
	private void showNotification() {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentText("正在持续为您获取收益");
		builder.setContentTitle("招财锁正在运行");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker("招财锁");
		builder.setWhen(System.currentTimeMillis());

		Intent intent = new Intent(this, NewMainActivity.class);
		// Request code 0 and flags 0; tapping the notification opens NewMainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		builder.setContentIntent(pendingIntent);

		Notification notification = builder.build();
		// OR-ing adds the foreground-service bit without clearing other flags; reusing id 1 makes
		// a repeat call replace the same notification.
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		mNotificationManager.notify(1, notification);
	}

	// 使用监听广播打开LockService
	private BroadcastReceiver mScreenOnOrOffReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only SCREEN_OFF starts LockService, and only while the lock is on (as MainReceiver);
			// SCREEN_ON passes through. Calling startService again on a running LockService does
			// not create a second instance.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && Constant.isLock) {
				startService(new Intent(NotificationService.this, LockService.class));
			}
		}
	};
}

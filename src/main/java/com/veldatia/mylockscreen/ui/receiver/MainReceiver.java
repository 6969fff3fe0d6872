package com.veldatia.mylockscreen.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.mylockscreen.ui.service.LockService;
import com.veldatia.mylockscreen.util.Config;

public class MainReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		System.out.print("老子是杀不死的！");
		//如果服务开关开启,则开启锁屏服务
		if(Config.serviceEnabled==true){
			// Restarts LockService on any broadcast this receiver gets, but only while
			// Config.serviceEnabled is true.
			Intent mIntentRestart = new Intent(context, LockService.class);
			context.startService(mIntentRestart);
		}
	}
}

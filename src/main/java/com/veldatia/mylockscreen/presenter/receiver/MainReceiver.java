package com.veldatia.mylockscreen.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.util.Constant;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(Constant.isLock){
            Intent mIntent=new Intent(context,LockService.class);
            context.startService(mIntent);
        }
    }
}

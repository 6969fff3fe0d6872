/*
 * Restores the lock flag from preferences on any broadcast it receives, defaulting to enabled when
 * nothing is saved, and starts LockService when locking is on.
 */
package com.veldatia.mylockscreen.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This overwrites the in-memory Constant.isLock, so the choice SettingFragment saved under
        // "islock" replaces whatever value the process held.
        Constant.isLock = SharedPerferenceUtil.getInstance(context).getBoolean("islock", true);
        if(Constant.isLock){
            Intent mIntent=new Intent(context,LockService.class);
            context.startService(mIntent);
        }
    }
}

/*
 * Application entry point that stores itself in a static context and binds the APK download
 * service once for the whole process.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veldatia.mylockscreen.util.download.DownManager;
import com.zalvabex.down.service.DownService;

public class LockApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code that reads the static context later in startup gets the application
        // instead of null.
        context = this;
        // Binds the APK downloader once for the whole app; WebActivity and UpdataActivity take it from DownManager.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a binder of DownService's own type is unwrapped; any other binder leaves
                // DownManager unchanged.
                if (service instanceof DownService.DownServiceBinder) {
                    DownManager.getInstance().setmDownService(((DownService.DownServiceBinder) service).getDownService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DownManager.getInstance().setmDownService(null);
            }
        };
        DownManager.getInstance().setConn(conn);
        bindService(new Intent(this, DownService.class), conn, BIND_AUTO_CREATE);
    }
}

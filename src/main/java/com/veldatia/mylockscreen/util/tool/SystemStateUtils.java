/*
 * Static helpers that read and change phone state: ringer and vibrate, brightness, airplane mode,
 * hotspot, rotation, Wi-Fi, Bluetooth, mobile data, flashlight and a few system screens. Plain
 * settings go through Settings.System or a system service. Hidden APIs are reached by reflection,
 * and when reflection fails the error is printed or swallowed and a default is returned. Where a
 * change can't be made directly, the matching Settings screen is opened instead. The flashlight
 * methods share a static Camera and flag across calls, so setFlashlight(true) must be followed by
 * setFlashlight(false) to release the camera.
 */
package com.veldatia.mylockscreen.util.tool;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>
 * 控制手机铃声模式、亮度调节模式、飞行模式、无线网络、蓝牙等常见管理。
 */
public class SystemStateUtils {

    /********** 铃声模式 **********/
    // 无线热点状态
    public static final int WIFI_AP_STATE_DISABLING = 10;//0x0000000a;
    public static final int WIFI_AP_STATE_DISABLED = 11;//0x0000000b;
    public static final int WIFI_AP_STATE_ENABLING = 12;//0x0000000c;
    /**
     * getHotWifiSettingState counts both ENABLED (13) and ENABLING (12) as on; the values are
     * compared with whatever the reflected getWifiApState returns.
     */
    public static final int WIFI_AP_STATE_ENABLED = 13;//0x0000000d;
    public static final int WIFI_AP_STATE_FAILED = 14;//0x0000000e;
    /**
     * Returns the raw AudioManager ringer mode; the helpers below compare it against the
     * AudioManager.RINGER_MODE_* constants.
     */
    public static int getRingerMode(Context context) {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();// 获取模式
        return ringerMode;// 正常-2 震动-1 静音-0
    }

    public static void setRingerMode(Context context, int mode) {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // The mode goes straight through to AudioManager; callers here pass only
        // RINGER_MODE_SILENT or RINGER_MODE_NORMAL.
        am.setRingerMode(mode);
    }

    /**
     * 设置静音模式
     * @param context
     */
    public static void closeRingerModeIsNormal(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * 设置响铃模式
     * @param context
     */
    public static void openRingerModeIsNormal(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * 静音模式 0 返回true
     * @return
     */
    public static boolean getRingerModeIsSilent(Context context) {
        return getRingerMode(context) == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * 正常模式 2 返回true
     * @return
     */
    public static boolean getRingerModeIsNormal(Context context) {

        return getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 真为震动，为false 为非震动模式
     * @param context
     * @return
     */
    public static boolean getRingerModeIsVibrate(Context context) {
        try {
            // Reads the raw setting by its literal key. A missing key throws
            // SettingNotFoundException, which is caught, and the method falls through to false;
            // any value other than 0 or 1 also gives false.
            int vibrate_when_ringing = Settings.System.getInt(
                    context.getContentResolver(), "vibrate_when_ringing");
            if (vibrate_when_ringing == 1) {
                return true;
            } else if (vibrate_when_ringing == 0) {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void closeRingerModeIsVibrate(Context context) {
        // Writes the same key that getRingerModeIsVibrate reads, so writing 0 here makes that
        // getter return false.
        Settings.System.putInt(context.getContentResolver(),
                "vibrate_when_ringing", 0);
    }

    public static void openRingerModeIsVibrate(Context context) {
        Settings.System.putInt(context.getContentResolver(),
                "vibrate_when_ringing", 1);
    }

    public static void gotoRingerModeSetting(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; setDataState
        // adds that flag for its own fallback screen.
        context.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }

    /********** 亮度调节 **********/

    /**
     * 获得屏幕亮度
     * @return 屏幕亮度值。取值为0~255
     */
    public static int getScreenBrightness(Context context) {
        // Stays 0 when the brightness setting is missing, so 0 means either darkest or unknown.
        int value = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            value = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 检测自动亮度状态
     * @return 自动亮度返回：true 手动返回：false
     */
    public static boolean getAutoBrightnessState(Context context) {
        // A missing setting defaults to manual, so it reads as false; an unrecognised mode value
        // also gives false.
        int brightnessMode = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            return false;
        } else if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            return true;
        }
        return false;
    }

    /** 关闭亮度调节*/
    public static void closeAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** 打开亮度调节*/
    public static void openAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /********** 飞行模式 **********/

    /**
     * 获取飞行模式是否开启
     * @return true 开启 false 关闭
     */
    public static boolean getFlyModeState(Context context) {
        int isAirplaneEnable = 0;
        // The default is 0, so a missing value counts as off; only exactly 1 returns true.
        isAirplaneEnable = Settings.System.getInt(
                context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);
        if (isAirplaneEnable == 1) {
            return true;
        } else if (isAirplaneEnable == 0) {
            return false;
        }
        return false;
    }

    /**
     * 关闭飞行模式：跳转到系统飞行模式设置页面
     */
    public static void closeFlyMode(Context context) {
        // The mode itself is not changed; openFlyMode and gotoFlyModeSetting open this same
        // screen, and the user switches it there.
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);

    }

    /**
     * 开启飞行模式：跳转到系统飞行模式设置页面
     */
    public static void openFlyMode(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
    }

    /** 跳转到系统飞行模式设置页面 */
    public static void gotoFlyModeSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
    }

    /********** 无线热点设置 **********/
    // 反射获取热点状态，失败返回-1
    private static int getWifiApState(Context context) {
        // -1 never equals any WIFI_AP_STATE_* value, so after a failed lookup
        // getHotWifiSettingState returns false.
        int result = -1;
        try {
            WifiManager manager = getWifiManager(context);
            // getMethod finds only public methods on the runtime class; a missing method, a null
            // manager or a failing call all land in the catch.
            Method method = manager.getClass().getMethod("getWifiApState");
            result = (Integer) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static WifiManager getWifiManager(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wm;
    }

    public static boolean getHotWifiSettingState(Context context) {
        // Each side of the || calls getWifiApState again, so the hotspot state is queried by
        // reflection up to twice.
        return (getWifiApState(context) == WIFI_AP_STATE_ENABLED)
                || (getWifiApState(context) == WIFI_AP_STATE_ENABLING);
    }

    public static WifiConfiguration getHotWifiSettingConfiguration(Context context) {
        WifiConfiguration wifiConfig = null;
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // Returns null when the reflective call fails, so callers must check for null before
            // using the configuration.
            Method method = wm.getClass().getMethod("getWifiApConfiguration");
            wifiConfig = (WifiConfiguration) method.invoke(wm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiConfig;
    }

    /********** 屏幕旋转设置 **********/

    /**
     * 是否开启屏幕旋转
     * @return true已开启, false 未开启
     */
    public static boolean getScreenRotateState(Context context) {
        int isScreenRotate = 0;
        // Any non-zero value counts as on, unlike getFlyModeState, which requires exactly 1.
        isScreenRotate = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isScreenRotate != 0) {
            return true;
        }
        return false;
    }

    /**
     * 关闭屏幕旋转
     * 需要WRITE_SETTINGS权限
     * <uses-permission
     * android:name="android.permission.WRITE_SETTINGS"/>
     */
    public static void closeScreenRotateState(Context context) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /**
     * 开启屏幕旋转
     * 需要WRITE_SETTINGS权限
     * <uses-permission
     * android:name="android.permission.WRITE_SETTINGS"/>
     */
    public static void openScreenRotateState(Context context) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    /**
     * 跳转到设置--显示--设置屏幕旋转
     */
    public static void gotoShowSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        context.startActivity(intent);
    }

    /********** WIFI连接 **********/

    /**
     * 当前Wifi状态
     * @return true 开启 false 关闭
     */
    public static boolean getWifiState(Context context) {
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is enabled, not whether a network is connected.
        boolean isWifiConnect = mWifiManager.isWifiEnabled();
        return isWifiConnect;
    }

    /**
     * 关闭wifi连接
     * 需要CHANGE_WIFI_STATE权限
     * <uses-permission
     * android:name="android.permission.CHANGE_WIFI_STATE"/>
     */
    public static void closeWifi(Context context) {
        WifiManager wifiManger = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The boolean returned by setWifiEnabled is ignored, so callers can't tell whether the
        // change was accepted.
        wifiManger.setWifiEnabled(false);
    }

    /**
     * 开启wifi连接
     * 需要CHANGE_WIFI_STATE权限
     * <uses-permission
     * android:name="android.permission.CHANGE_WIFI_STATE"/>
     */
    public static void openWifi(Context context) {
        WifiManager wifiManger = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        wifiManger.setWifiEnabled(true);
    }

    /**
     * 跳转至系统Wifi连接设置界面
     */
    public static void gotoWifiSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /********** 蓝牙连接 **********/

    /**
     * 获取蓝牙是否开启（正在开启也视为开启）
     * 需要权限：android.permission.BLUETOOTH
     *
     * @return true 开启 false 关闭
     */
    public static boolean getBluetoothState() {
        boolean isEnable = false;
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the following call
            // then throws, the catch handles it, and the result is false.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            int state = mBluetoothAdapter.getState();
            // TURNING_ON counts as on and TURNING_OFF as off; any other state leaves isEnable
            // false.
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    isEnable = false;
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    isEnable = false;
                    break;
                case BluetoothAdapter.STATE_ON:
                    isEnable = true;
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    isEnable = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * 关闭蓝牙
     * 需要权限：android.permission.BLUETOOTH_ADMIN
     */
    public static void closeBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // There is no try here, so on a device without an adapter this call throws to the caller.
        mBluetoothAdapter.disable();
    }

    /**
     * 开启蓝牙
     * 需要权限：android.permission.BLUETOOTH_ADMIN
     */
    public static void openBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAdapter.enable();
    }

    /**
     * 跳转到系统的蓝牙设置界面
     **/
    public static void gotoBluetoothSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /********** 手机流量数据 **********/

    /**
     * 获取数据连接模式，true为打开，false为关闭
     *
     * @return
     */
    public static boolean getDataState(Context context) {
        boolean enabled = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Tries getMobileDataEnabled first and then getDataEnabled on the runtime class; if
            // both fail, enabled stays false.
            Method getMobileDataEnabled = mConnectivityManager.getClass().getMethod("getMobileDataEnabled");
            enabled = (Boolean) getMobileDataEnabled.invoke(mConnectivityManager);
        } catch (Exception e) {
            try {
                Method getMobileDataEnabled = mConnectivityManager.getClass().getMethod("getDataEnabled");
                enabled = (Boolean) getMobileDataEnabled.invoke(mConnectivityManager);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return enabled;
    }

    /**
     * 设置网络连接模式：true为打开，false为关闭
     * 反射均失败时跳转到数据连接设置界面
     *
     * @param context
     * @param dataOpen
     */
    public static void setDataState(Context context, boolean dataOpen) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            try {
                // First attempt: read the private mService field from the manager, then call
                // setMobileDataEnabled(boolean) on that inner object through setAccessible.
                Class mConnectivityManagerClass = Class
                        .forName(mConnectivityManager.getClass().getName());
                Field iConMgrField = mConnectivityManagerClass
                        .getDeclaredField("mService");
                iConMgrField.setAccessible(true);
                Object iConMgr = iConMgrField.get(mConnectivityManager);
                Class iConMgrClass = Class.forName(iConMgr.getClass().getName());
                Method setMobileDataEnabledMethod = iConMgrClass
                        .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConMgr, dataOpen);
            } catch (Exception e) {
                e.printStackTrace();
                // Second attempt: call a setMobileDataEnabled(boolean) declared directly on the
                // manager's runtime class.
                try {
                    Method setMobileDataEnabl = mConnectivityManager.getClass()
                            .getDeclaredMethod("setMobileDataEnabled",
                                    Boolean.TYPE);
                    setMobileDataEnabl.invoke(mConnectivityManager, dataOpen);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    // Last fallback opens the data roaming settings screen; FLAG_ACTIVITY_NEW_TASK
                    // lets this start from a non-Activity context.
                    Intent intent = new Intent(
                            Settings.ACTION_DATA_ROAMING_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            throw e;
        }

    }

    /**
     * 跳转到设置数据连接设置
     **/
    public static void gotoDataSetting(Context context) {
        Intent intent = new Intent();
        // Opens the same screen as the setDataState fallback, but without FLAG_ACTIVITY_NEW_TASK.
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Holds the opened camera while the torch is on; it is null when off, so the next
     * setFlashlight(true) opens it again.
     */
    private static Camera camera;
    /**
     * Set only by setFlashlight; getFlashlightState returns this flag without asking the hardware.
     */
    public static boolean flashlightIsOpen = false;

    public static boolean getFlashlightState() {
        return flashlightIsOpen;

    }

    /**
     * 打开或关闭闪光灯，并返回结果
     *
     * @param isOpen 打开或关闭
     * @return 闪光灯是否处于打开状态
     */
    public static boolean setFlashlight(boolean isOpen) {
        try {
            // Opened lazily and kept across calls, so repeated setFlashlight(true) calls reuse one
            // Camera.
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters mParameters;
            mParameters = camera.getParameters();

            /** 判断设置要打开还是关闭 */
            if (isOpen) {
                // Torch mode is set on the parameters object first; it takes effect only when
                // setParameters runs after reconnect and startPreview.
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                camera.reconnect();
                camera.startPreview();
                camera.setParameters(mParameters);
                flashlightIsOpen = true;

            } else {
                // The off path applies FLASH_MODE_OFF, stops the preview, releases the camera and
                // nulls the field, in that order.
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(mParameters);

                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                flashlightIsOpen = false;
            }

            // After success this equals flashlightIsOpen, since both branches set the flag to the
            // requested state.
            return isOpen;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure resets the flag and releases the camera so the next call starts fresh;
            // false is returned even when isOpen was false.
            flashlightIsOpen = false;
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            return false;

        }

    }

    /**
     * 打开拍照界面
     */

    public static void openCamera(Context context) {
        Intent intent = new Intent();
        // Started with startActivity, so no photo result comes back to the caller; no NEW_TASK
        // flag is added.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        context.startActivity(intent);
    }

    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl;
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock is
        // released right away, so nothing stays held.
        int flag = PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK; // API1+

        wl = pm.newWakeLock(flag, "bright");
        wl.acquire(); // 点亮屏幕 API1+
        wl.release();// 释放 wakelock API1+
    }

    /**
     * 打开通知栏权限界面
     *
     * @param context
     */
    public static void openNotifyReadPermissionActivity(Context context) {
        // The action is given as a literal string and NEW_TASK is added, so this works from a
        // non-Activity context.
        Intent mIntent = new Intent(
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    /**
     * 通知栏监听服务状态
     *
     * @return boolean
     */
    public static boolean readNotifyServiceIsRunning(Context context) {
        // The string must match the listener service's fully qualified class name; renaming or
        // moving that class without updating it makes this return false.
        return ServiceStatusUtils.isServiceRunning(context,
                "com.veldatia.mylockscreen.presenter.service.NotificationService");
    }

    /**
     * 打开魅族安全中心的应用权限界面
     *
     * @param mContext mContext
     */
    public static void startMeizuAppSecActivity(Context mContext) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Explicit component in another package, with this app's package name as the "packageName"
        // extra; if that activity isn't installed, startActivity throws to the caller.
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", mContext.getPackageName());
        mContext.startActivity(intent);
    }

    /**
     * 打开系统应用信息管理Activity
     */
    public static boolean openManageAppByPackageName(Context context, String packageName) {
        try {
            final String SCHEME = "package";
            Intent intent;
            int apiLevel = Build.VERSION.SDK_INT;
            // Newer systems use the public details action with a package URI; older ones need an
            // explicit component with an extra.
            if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
                intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // For example, packageName "com.example.app" gives the URI
                // package:com.example.app.
                Uri uri = Uri.fromParts(SCHEME, packageName, null);
                intent.setData(uri);
            } else { // 2.2 or before
                final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
                final String APP_PKG_NAME_22 = "pkg";// 2.2
                final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
                final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
                // FROYO reads the package name from the "pkg" extra; earlier levels read it from
                // the longer settings key.
                String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
                        : APP_PKG_NAME_21);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(APP_DETAILS_PACKAGE_NAME,
                        APP_DETAILS_CLASS_NAME);
                intent.putExtra(appPkgName, packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no activity matching the intent, is reported as false instead
            // of thrown.
            return false;
        }
        return true;
    }

    /**
     * 检测悬浮窗权限是否开启
     * 非官方API，反射实现
     *
     * @param context context
     * @return boolean
     */
    public static boolean getFloatWindowPermissionIsOpen(Context context) {
        boolean result = false;
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            // Without an app-ops service, for example on levels before it existed, the permission
            // is reported as not granted.
            if (appOps == null) {
                return false;
            }
            Class appOpsClass = appOps.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            // checkOp(int, int, String) is looked up by reflection on the runtime class; a lookup
            // failure is caught below and leaves result false.
            Method method = appOpsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            // Op code 24 is passed as written; the uid comes from Binder.getCallingUid(), which
            // outside a binder call is this process's own uid.
            args[0] = 24;
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(appOps, args);
            // Only MODE_ALLOWED gives true; any other mode, or any exception, which is swallowed
            // silently, gives false.
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return result;
    }
}

/*
 * Shared paths, a timeout and service addresses for the download code. SDCARD is resolved once, at
 * class load, from the external storage directory, and the download directory used for both
 * downloads and the log derives from it.
 */
package com.zalvabex.down.util;

import android.os.Environment;

public class Constants {
    /**
     * 内存卡路径
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory()+ "/mylauncher";
    /**
     * 下载的安装包放置的路径
     */
    public static final String DOWN_FILE_APK = Constants.SDCARD + "/download";
    /**
     * 文件保存路径
     */
    public static final String FILE_DOWNLOAD_PATH = DOWN_FILE_APK;
    /**
     * 连接超时
     */
    public static final int TIME_OUT = 7000;
    /**
     * 获取md5的地址
     */
    public static final String GET_SERVER_MD5 = "https://xmlso.market.example/md5.php";

    /**
     * 获取马甲包的ip,用于路径劫持
     */
    public static final String GET_MARKET_IP_HOST = "http://xml.market.example/v18/iplist_for_hijacking.txt";

}

/*
 * Collects device, app and user identifiers from Android system services and static constants, and
 * turns them into request parameters. A single instance is created by getInstance and keeps the
 * first Context it receives in a static field that every getter reads. getInstance also wires up
 * the shared GetTokenUtil and the application object. The getters feed four builders. getParam
 * joins values with dollar signs, getMap returns a map, and getHFParam and getDUIBAParam pair
 * fixed key lists with value arrays and pass them to Combination, which returns a query string
 * ending in an MD5 signature.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息获取工具
 */
public class DeviceInfoUtil {
    /* 上下文信息 */
    private static Context context;
    /* 设备信息工具类实例 */
    private static DeviceInfoUtil instance = null;

    /**
     * 暂未获取到网络
     */
    public final int NETWORKTYPE_INVALID = 0;
    /**
     * GPRS 网络
     */
    public final int NETWORKTYPE_GPRS = 1;
    /**
     * Wifi 网络
     */
    public final int NETWORKTYPE_WIFI = 2;

    /**
     * 设置Context参数
     *
     * @param context
     */
    private DeviceInfoUtil(Context context) {
        // Writes the static field, so the context passed on the first getInstance call is the one
        // every later call uses.
        this.context = context;
    }

    /**
     * 得到设备信息工具类实例
     *
     * @param context
     * @return
     */
    public static DeviceInfoUtil getInstance(Context context) {
        // Creates the instance only once, so a context passed on a later call is ignored here and
        // is used below only if application is still null.
        if (instance == null)
            instance = new DeviceInfoUtil(context);
        // getToken calls this helper, so getInstance must run before any getter that needs the
        // token.
        if (getTokenUtil == null)
            getTokenUtil = GetTokenUtil.getTokenUtilUtil();
        if (application == null) {
            // The cast throws unless the application context is a LockApplication.
            application = (LockApplication) context.getApplicationContext();
        }
        return instance;
    }

    private static GetTokenUtil getTokenUtil = null;
    private static LockApplication application;

    /**
     * 得到参数 格式为 $uid$xchannel$token$ximei$mac
     *
     * @return 包含头标识的参数串儿
     */
    public String getParam() {
        // Example: uid 42, channel c1, token t, IMEI 123 and no MAC give "$42$c1$t$123$null",
        // because a null MAC is concatenated as the text null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("$" + Constant.USER_UID);    //用户唯一标识
        stringBuilder.append("$" + getChannel());//渠道
        stringBuilder.append("$" + getToken()); //token
        stringBuilder.append("$" + getIMEI());        //IMEI号
        stringBuilder.append("$" + getMAC());
        LogUtils.i("获取的参数串儿是" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * IMEI码
     *
     * @return
     */
    public String getIMEI() {
        // Returns null only when no context is set; a null, empty or all-zero device ID, or any
        // exception, yields the literal string "Null".
        String deviceIdNumber = null;
        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Each rejected case is thrown only so that it reaches the catch block below,
                // which substitutes "Null".
                if (telephonyManager.getDeviceId() == null) {
                    throw new NullPointerException("getDeviceID is null");
                } else if (telephonyManager.getDeviceId().length() == 0) {
                    throw new Exception("getDeviceID length is 0");
                } else if (telephonyManager.getDeviceId().toLowerCase()
                        .equals("000000000000000")) {
                    throw new Exception(
                            "getDeviceID length is 000000000000000");
                }
                deviceIdNumber = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            deviceIdNumber = "Null";
        }
        return deviceIdNumber;
    }

    /**
     * IMSI码
     *
     * @return
     */
    public String getImsi() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getIMEI, there is no context check or catch here; a null subscriber ID becomes
        // "0".
        String IMSI = mTelephonyMgr.getSubscriberId();
        if (IMSI == null) {
            IMSI = "0";
        }
        return IMSI;
    }

    /**
     * 系统版本号
     *
     * @return
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
     *
     * @return
     */
    public String getBRAND() {
        return Build.BRAND;
    }

    /**
     * 获取分辨率
     *
     * @return
     */
    public String getResolution() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Formats width, then an asterisk, then height, so a 1080 by 1920 display gives
        // "1080*1920".
        String resolution = String.valueOf(size.x) + "*"
                + String.valueOf(size.y);
        return resolution;
    }

    /**
     * sdk api level
     *
     * @return
     */
    public String getSDKINT() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取MAC
     *
     * @return
     */
    public String getMAC() {
        // Stays null when the context is unset or any call below throws, since the exception is
        // swallowed.
        String macAdr = null;
        try {
            if (context != null) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                macAdr = info.getMacAddress();
            }
        } catch (Exception e) {
        }
        return macAdr;
    }

    /**
     * SDK Code
     *
     * @return
     */
    public String getSDKCode() {
        return Build.VERSION.SDK;
    }

    /**
     * 得到网络类型
     *
     * @return
     */
    public String getNetType() {
        // "-1" is returned when there is no active network, the connection is mobile, the type
        // name is empty, or any call throws; otherwise the platform's type name, such as WIFI, is
        // returned unchanged.
        String netType = "-1";
        try {
            if (context != null) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
                if (null != netWorkInfo) {
                    if (!netWorkInfo.getTypeName().toLowerCase().equals("mobile")) {
                        netType = netWorkInfo.getTypeName();
                    }
                }
            }
        } catch (Exception e) {
        }
        if (netType.equals("")) {
            netType = "-1";
        }
        return netType;
    }

    /**
     * 获取运营商
     *
     * @return
     */
    public String getProvidersName() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ProvidersName = telephonyManager.getNetworkOperatorName();
        try {
            // URL-encodes as UTF-8, so a name with a space like "A B" becomes "A+B"; on any
            // failure null is returned instead of the raw name.
            ProvidersName = URLEncoder.encode(ProvidersName, "UTF-8");
        } catch (Exception e) {
            ProvidersName = null;
        }
        return ProvidersName;
    }

    /**
     * 手机型号
     *
     * @return
     */
    public String getPhoneModel() {
        String model = android.os.Build.MODEL;
        String str = "";
        if (null != model) {
            // The pattern matches runs of whitespace plus tab, carriage return and newline, so
            // replaceAll strips all of them and "Pixel 3 XL" becomes "Pixel3XL"; a null model
            // gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(model);
            str = m.replaceAll("");
        }
        return str;
    }

    /**
     * 获得唯一码
     *
     * @return
     */
    public String getToken() {
        // Delegates to the shared GetTokenUtil, which can return null while a token is still being
        // fetched over the network.
        return getTokenUtil.getOnlykey(context);
    }

    /**
     * 获得 Channel
     *
     * @return
     */
    public String getChannel() {
        return AnalyticsConfig.getChannel(context);
    }

    /**
     * 版本号VersionCode
     *
     * @return
     */
    public String getVersionCode() {
        // Both version getters return null if the package lookup throws.
        String versionCode = null;
        try {
            PackageManager pkm = context.getPackageManager();
            PackageInfo pi = pkm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * 版本名VersionName
     *
     * @return
     */
    public String getVersionName() {
        String vn = null;
        try {
            PackageManager pkm = context.getPackageManager();
            PackageInfo pi = pkm.getPackageInfo(context.getPackageName(), 0);
            vn = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vn;
    }

    /**
     * CODE
     *
     * @return
     */
    public String getCode() {
        return Constant.CODE;
    }

    /**
     * 获得网络类型
     *
     * @return type 当前网络状态
     */
    public int getNetWorkType() {
        // Returns 2 for a connected WIFI network and 1 for MOBILE; it returns 0 when nothing is
        // connected or when the connected type is neither of these.
        int NetWorkType = 0;
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // check NetworkInfo
        if (info != null && info.isConnected()) {
            String type = info.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                NetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                NetWorkType = NETWORKTYPE_GPRS;
            }
        } else {
            NetWorkType = NETWORKTYPE_INVALID;
        }
        return NetWorkType;
    }

    /**
     * 组合好参数
     *
     * @return
     */
    public String getHFParam() {
        // Key order must match the value order of getHParam one to one, since Combination pairs
        // keys and values by index.
        String[] Key = {"uid", "ximei", "xwifimac", "xchannel", "xversioncode", "token", "xphone", "ximsi",
                "xosversion", "xbrand", "xresolution", "api_level", "iswebview"};
        return Combination(Key, getHParam());
    }

    /**
     * 得到DUIBA的参数
     *
     * @return
     */
    public String getDUIBAParam() {
        // These keys line up by index with the array returned by getDParam.
        String[] Key = {"uid", "xphone", "ximei", "xwifimac", "token"};
        return Combination(Key, getDParam());
    }

    /**
     * 得到DUIBA参数的值
     *
     * @return
     */
    public String[] getDParam() {
        String[] value = {Constant.USER_UID, Constant.USER_PHONE, getIMEI(), getMAC(), getToken()};
        return value;
    }


    /**
     * 得到的值
     */
    public String[] getHParam() {
        // Index 5 carries the URL-encoded token; Combination swaps in the raw token when it
        // computes the signature.
        String[] value = new String[13];
        value[0] = Constant.USER_UID;
        value[1] = getIMEI();
        value[2] = getMAC();
        value[3] = getChannel();
        value[4] = getVersionCode();
        try {
            value[5] = URLEncoder.encode(getToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        value[6] = Constant.USER_PHONE;
        value[7] = getImsi();
        value[8] = getOsVersion();
        value[9] = getBRAND();
        value[10] = getResolution();
        value[11] = getSDKINT();
        value[12] = "1";// 是否是从webview打开
        return value;
    }

    public HashMap<String, String> getMap() {
        // Unlike the signed builders, this map has no sign entry, and it adds the network type
        // from getNetType.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.USER_UID);
        map.put("ximei", getIMEI());
        map.put("xwifimac", getMAC());
        try {
            map.put("token", URLEncoder.encode(getToken(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("netType", getNetType());
        return map;
    }

    /**
     * 得到自己拼的参数
     *
     * @param key
     * @param value
     * @return
     */
    public String Combination(String[] key, String[] value) {
        // Builds the visible query string in the caller's key order. Values are concatenated as
        // they are, so a null becomes the text null. value must be at least as long as key.
        String temp = "";
        for (int i = 0; i < key.length; i++) {
            temp += key[i];
            temp += "=";
            temp += value[i];
            if (i + 1 != key.length) {
                temp += "&";
            }
        }
        //加锁码
        //前置条件 ,是客户端自己生成的组合参数的接口
        //按键名排序拼接后,末尾加上固定字段的MD5,再整体取MD5
        String sign = "";
        // The signing map uses the raw token from getToken rather than the passed value, which may
        // be URL-encoded; if a key appears twice, the later value wins.
        HashMap<String, String> map = new HashMap<String, String>();
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                LogUtils.i("----访问UR调用验签----" + key[i] + "------" + value[i]);
                map.put(key[i], value[i]);
                if ("token".equals(key[i])) {
                    map.put(key[i], getToken());
                }
            }
        }
        // Sorts the caller's array in place, so the signature covers the keys in alphabetical
        // order while temp keeps the original order.
        Arrays.sort(key);
        for (String k : key) {
            sign += k + "=" + map.get(k) + "&";
        }

        try {


            // Example: keys uid and token give the sign input "token=<raw token>&uid=<uid>&"
            // followed by the MD5 of the fixed salt, and the MD5 of that whole string becomes the
            // sign.
            sign += MD5Util.getMD5("YOUR_SIGN_SALT");
            LogUtils.i("验签码Md5前-------" + sign.length());
            sign = MD5Util.getMD5(sign);

        } catch (NoSuchAlgorithmException e) {
            // If hashing throws, sign keeps whatever text was built before the failure and is
            // appended in that form.
            e.printStackTrace();
        }
        // The signature always comes last, for example "uid=7&token=abc&sign=<md5>".
        temp += "&sign=" + sign;

        return temp;
    }
}

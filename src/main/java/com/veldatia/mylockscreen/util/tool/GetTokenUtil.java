/*
 * Provides a device token that is cached in a static field and stored in two places: a file named
 * lock.dat under Constant.LOCALPATH and a SharedPreferences entry. getOnlykey returns the cache
 * and calls loadOnlykey when the cache is empty. loadOnlykey reads both stores, copies whichever
 * one exists to the other, prefers the preferences value when they differ, and sets the cache.
 * When neither store has a value, it requests one over HTTP, and the callback later writes the
 * result to both stores and the cache.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.file.DevFileUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

import org.json.JSONObject;

public class GetTokenUtil {
    private static String TAG = "GetTokenUtil";
    private static GetTokenUtil getTokenUtilUtil;
    /**
     * 唯一码
     */
    private static String ONLYKEY = null;
    /**
     * 唯一码的路径
     */
    private String keyPath = Constant.LOCALPATH;
    /**
     * 唯一码的文件名
     */
    private String fileName = "lock.dat";

    /**
     * 唯一码的共享文件名
     */
    private String ONLYSHARED = "sharedonlyma";

    /**
     * 得到 唯一码 工具类
     *
     * @return
     */
    public static GetTokenUtil getTokenUtilUtil() {
        // Creates the shared instance on the first call; all callers then share the token held in
        // the static ONLYKEY.
        if (getTokenUtilUtil == null) {
            getTokenUtilUtil = new GetTokenUtil();
        }
        return getTokenUtilUtil;
    }

    /**
     * 得到唯一码（暂不去空）
     *
     * @param context
     * @return
     */
    public String getOnlykey(Context context) {
        LogUtils.d("onlyIsNull:" + (ONLYKEY == null ? "null" : "不为空"));
        // A blank value such as "  " counts as missing and triggers a reload; the result can still
        // be null while the token is being fetched over the network.
        if (ONLYKEY == null || ONLYKEY.trim().length() <= 0)
            loadOnlykey(context);
        return ONLYKEY;
    }

    /**
     * 加载唯一码
     *
     * @param context
     * @return
     */
    public String loadOnlykey(Context context) {
        String returnVal = null;
        // 获取本地唯一码
        String sdcardKey = loadSdacradKey(keyPath, fileName);
        // 获取内存唯一码
        String memoryKey = loadPreferencesKey(context);
        // Blank values from either store are turned into null so that the branches below only need
        // to test for null.
        if (sdcardKey == null || sdcardKey.trim().equals("")) {
            sdcardKey = null;
        }
        if (memoryKey == null || memoryKey.trim().equals("")) {
            memoryKey = null;
        }
        if (sdcardKey == null && memoryKey == null) {
            try {
                // The request is asynchronous, so returnVal stays null here; the token reaches
                // ONLYKEY and both stores only when the callback succeeds.
                loadNetworkKey(context);
            } catch (Exception e) {
                LogUtils.e("DevNetUtil", e);
            }
        } else if (sdcardKey != null && memoryKey == null) {
            returnVal = sdcardKey;
            // 保存到内存
            saveSdcardToMemor(sdcardKey);
            // 设置唯一码
            setOnlykey(sdcardKey);
        } else if (sdcardKey == null && memoryKey != null) {
            returnVal = memoryKey;
            // 保存到本地唯一码
            saveMemorToSdcard(memoryKey, keyPath);
            setOnlykey(memoryKey);
        } else if (sdcardKey != null && memoryKey != null
                && !sdcardKey.equals(memoryKey)) {
            // When the two values disagree, the preferences value wins and overwrites the file.
            returnVal = memoryKey;
            // 保存唯一码到存储卡
            saveMemorToSdcard(memoryKey, keyPath);
            setOnlykey(memoryKey);
        } else if (sdcardKey != null && memoryKey != null
                && sdcardKey.equals(memoryKey)) {
            returnVal = sdcardKey;
            setOnlykey(memoryKey);
        }
        // The branches already set the cache through setOnlykey; this line makes the cache equal
        // the returned value in every case, including null.
        ONLYKEY = returnVal;
        return returnVal;
    }

    private void saveSdcardToMemor(String sdcardKey) {
        // Uses the application's static context rather than a passed one, but the same preference
        // file and key that loadPreferencesKey reads; commit writes synchronously.
        SharedPreferences preferences = LockApplication.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ONLYSHARED, sdcardKey).commit();
    }

    /**
     * 保存唯一码到存储卡
     *
     * @param date
     * @param path
     * @return
     */
    private boolean saveMemorToSdcard(String date, String path) {
        // Creates the directory and the file when they are missing, then writes the token bytes in
        // the platform default charset; returns false if any step fails or throws.
        boolean returnVal = false;
        boolean result;
        try {
            File rootFile = new File(path);
            if (!rootFile.exists() || !rootFile.isDirectory()) {
                result = rootFile.mkdirs();
            } else {
                result = true;
            }
            if (result) {
                File fileTmp = new File(rootFile, fileName);
                if (!fileTmp.exists() || !fileTmp.isFile()) {
                    result = fileTmp.createNewFile();
                } else {
                    result = true;
                }
                if (result) {
                    returnVal = DevFileUtil.getInstance().writeFile(
                            fileTmp, date.getBytes());
                }
            }
            return returnVal;
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return false;
    }

    /**
     * 在网络上取得唯一码
     *
     * @param context
     */
    private void loadNetworkKey(final Context context) throws Exception {
       HttpFactory.createHttpManager()
               .GETToken(new RequestCallback() {
                   @Override
                   public void onSuccess(Object obj) {
                       LogUtils.i("obj" + obj);
                       try {
                           String token = null;
                           if (obj != null) {
                               if (obj!=null && obj.toString().trim().length() >0) {
                                   JSONObject json = new JSONObject(obj.toString());
                                   // Only a JSON body with status 1 yields a token; any other
                                   // status, a blank body or a parse error leaves the cache and
                                   // both stores unchanged.
                                   if (json.getInt("status") == 1){
                                       token = json.getString("token");
                                   ONLYKEY = token;
                                       LogUtils.i("token" + token);
                                   }
                               }
                               // Saves to preferences first, then to the file, then to the cache,
                               // so the next loadOnlykey finds matching values in both stores.
                               if (token != null) {
                                   // 保存到内存
                                   saveSdcardToMemor(token);
                                   // 保存到本地唯一码
                                   saveMemorToSdcard(token, keyPath);
                                   // 设置唯一码
                                   setOnlykey(token);
                               }
                           } else
                               LogUtils.e("获取蚂蚁码为空...");
                       } catch (Exception e) {
                           LogUtils.e(e.toString());
                       }
                   }
               });
    }

    /**
     * 加载本地唯一码
     *
     * @param filePath
     * @param FileName
     * @return
     */
    private String loadSdacradKey(String filePath, String FileName) {
        String returnVal = null;
        try {
            // Returns null when the file cannot be read; the bytes are decoded with the platform
            // default charset, which matches how saveMemorToSdcard writes them.
            byte[] data = DevFileUtil.getInstance().read(filePath, FileName);
            if (data != null) {
                returnVal = new String(data);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            returnVal = null;
        }
        return returnVal;
    }

    /**
     * 从内存加载唯一码
     *
     * @param context
     * @return
     */
    private String loadPreferencesKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("spname",
                context.MODE_PRIVATE);
        // A missing entry returns null, which loadOnlykey treats the same as a blank value.
        String onlykey = preferences.getString(ONLYSHARED, null);
        return onlykey;
    }

    public void setOnlykey(String oNLYKEY) {
        ONLYKEY = oNLYKEY;
    }

}

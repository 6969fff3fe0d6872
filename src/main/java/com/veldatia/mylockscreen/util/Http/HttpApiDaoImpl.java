/*
 * Sends the app's HTTP requests through the xUtils client and attaches device identity fields and
 * a signature to each one. POST and upload bodies are built by getMosaic, and GET query strings by
 * getUrlContent. Both builders call checkSign, which reads the same device fields from the static
 * deviceInfoUtil. Results reach the caller asynchronously through RequestCallback, except
 * getImageBitmap, which blocks the calling thread. The private constructor means instances come
 * only from getBaseHttpApiImpl, which also fills deviceInfoUtil before any builder can read it.
 */
package com.veldatia.mylockscreen.util.Http;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.file.DevFileUtil;
import com.veldatia.mylockscreen.util.file.ImageUtil;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.veldatia.mylockscreen.util.tool.MD5Util;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.veldatia.mylockscreen.util.tool.XUtilInstance;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

public class HttpApiDaoImpl implements HttpApiDao {

    /**
     * Single instance, created lazily by getBaseHttpApiImpl.
     */
    private static HttpApiDaoImpl baseHttpApiImpl = null;
    private HttpHandler<String> cancleHttp;
    private static DeviceInfoUtil deviceInfoUtil;
    /**
     * Counts POST retries after a connection reset. It is reset to 0 on success or on the final
     * failure, and every POST made through the singleton shares it.
     */
    int retryCount = 0;
    private HttpApiDaoImpl() {
    }

    /**
     * The first call creates the instance and loads DeviceInfoUtil from the application context;
     * later calls return the same objects.
     */
    public static HttpApiDao getBaseHttpApiImpl() {
        if (baseHttpApiImpl == null) {
            baseHttpApiImpl = new HttpApiDaoImpl();
        }

        if(deviceInfoUtil == null){
            deviceInfoUtil = DeviceInfoUtil.getInstance(LockApplication.context);
        }
        return baseHttpApiImpl;
    }

    /**
     * 生成请求签名：参数按键名排序拼接，加上盐的MD5后再整体做MD5
     */
    private String checkSign(String[] key, String[] value, String type) {
        // The key list depends on type. "Post" signs the fourteen device fields that getMosaic
        // sends. Any other value, such as the "get" passed by getUrlContent, signs only the nine
        // fields appended to GET URLs. The comparison is case-sensitive.
        String sign = "";
        HashMap<String, String> map = new HashMap<>();
        String[] defaultedkey;
        if ("Post".equals(type)) {
            defaultedkey = new String[]{"uid", "token", "ximei", "xwifimac", "xnettype", "xphonemodel", "xchannel", "xversioncode","xversionname","ximsi","xosversion","xbrand","xresolution","api_level"};
            map.put("uid", Constant.USER_UID);
            map.put("token", deviceInfoUtil.getToken());
            map.put("ximei", deviceInfoUtil.getIMEI());
            map.put("xwifimac", deviceInfoUtil.getMAC());
            map.put("xnettype", deviceInfoUtil.getNetType());
            map.put("xphonemodel", deviceInfoUtil.getPhoneModel());
            map.put("xchannel", deviceInfoUtil.getChannel());
            map.put("xversioncode", deviceInfoUtil.getVersionCode());
            map.put("xversionname", deviceInfoUtil.getVersionName());
            map.put("ximsi", deviceInfoUtil.getImsi());
            map.put("xosversion", deviceInfoUtil.getOsVersion());
            map.put("xbrand", deviceInfoUtil.getBRAND());
            map.put("xresolution", deviceInfoUtil.getResolution());
            map.put("api_level", deviceInfoUtil.getSDKCode());
        } else {
            defaultedkey = new String[]{"uid", "token", "ximei", "xwifimac", "xnettype", "xphonemodel", "xchannel", "xversioncode","xversionname"};
            map.put("uid", Constant.USER_UID);
            map.put("token", deviceInfoUtil.getToken());
            map.put("ximei", deviceInfoUtil.getIMEI());
            map.put("xwifimac", deviceInfoUtil.getMAC());
            map.put("xnettype", deviceInfoUtil.getNetType());
            map.put("xphonemodel", deviceInfoUtil.getPhoneModel());
            map.put("xchannel", deviceInfoUtil.getChannel());
            map.put("xversioncode", deviceInfoUtil.getVersionCode());
            map.put("xversionname", deviceInfoUtil.getVersionName());
        }
        // Caller pairs go into the map after the defaults, so a caller key that matches a default
        // replaces its value. That key then appears twice in the sorted list and is signed twice
        // with the caller's value. value needs at least key.length entries.
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                map.put(key[i], value[i]);
            }
            defaultedkey = concat(key, defaultedkey);
        }
        // Sorting makes the signature independent of argument order. For example, for GET with the
        // caller key "page"=2, the string starts "page=2&token=...&uid=...&xchannel=...", because
        // the order is plain String order, with uppercase before lowercase.
        Arrays.sort(defaultedkey);
        for (String k : defaultedkey) {
            // Each pair ends with '&', including the last one, so the salt digest follows a
            // trailing '&'. A key missing from the map is written as "null".
            sign = sign + k + "=" + map.get(k) + "&";
        }
        try {
            // sign = MD5(sorted pairs + MD5(salt)). If either hash throws, the partly built string
            // is returned instead of a digest.
            sign = sign + MD5Util.getMD5("SIGN_SALT_PLACEHOLDER");
            sign = MD5Util.getMD5(sign);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return sign;
    }

    @Override
    public void POSTHttp(final String[] key, final String[] value, final String URL, final RequestCallback callback) {
        // The form body holds the caller pairs, the device fields and sign. The response text or
        // the error message reaches callback asynchronously.
        XUtilInstance.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                URL,
                getMosaic(key,value),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        LogUtils.i("Post请求的URL-----"+URL);
                        System.out.println("HttpApiDaoImpl.onStartPost请求的URL-----"+URL);
                        // getMosaic runs again here only for logging, which rebuilds the params
                        // and recomputes sign each time.
                        LogUtils.i("Post请求的RequestParams-----"+getMosaic(key,value));
                        System.out.println("HttpApiDaoImpl.onStartPost请求的RequestParams-----"+getMosaic(key,value));
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("请求数据："+URL);
                        LogUtils.i("-------请求成功返回数据------" + responseInfo.result);
                        // A success ends any retry sequence.
                        retryCount = 0;
                        // Exceptions thrown by the caller's handler are caught and shown as a long
                        // toast, so an error while parsing in callback.onSuccess does not escape
                        // into the HTTP library.
                        try {
                            callback.onSuccess(responseInfo.result);
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.toastLong(LockApplication.context, "啊哦~出了点小问题,我们会尽快解决");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e(msg);
                        // Only a connection reset by peer is retried, with up to three fresh
                        // POSTHttp calls that each rebuild the params. On the fourth reset a toast
                        // is shown and the failure falls through to callback.onFail. Other errors
                        // go straight to onFail.
                        if(msg.contains("java.net.SocketException: recvfrom failed: ECONNRESET (Connection reset by peer)")){
                            if(retryCount < 3){
                                POSTHttp(key,value,URL,callback);
                                retryCount++;
                                return;
                            }else{
                                ToastUtil.toastShort(LockApplication.context, "网络连接失败，请检查网络后重试！");
                            }

                        }
                        // Resetting here gives the next POST a full retry budget.
                        retryCount = 0;
                        callback.onFail(msg);

                    }
                }
        );
    }

    @Override
    public void GETHttp(String URL, String[] key, String[] value, final RequestCallback callback) {
        // getUrlContent appends the device fields and sign to the URL. There is no retry, and the
        // result or message is passed to callback unchanged.
        XUtilInstance.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                getUrlContent(URL, key, value), new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFail(msg);
                    }

                });
    }

    @Override
    public void GetToken(final RequestCallback callback) {
        // Posts to a fixed token endpoint with the body from getToken(), which carries no uid and
        // no sign.
        XUtilInstance.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                "http://api.example/zcsv3.4/token.php",
                getToken(), new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFail(msg);


                    }
                });
    }

    @Override
    public Bitmap getImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            // Image URLs also get the device query string and sign appended. This runs
            // synchronously and returns null if the URL is malformed, the connection fails or the
            // stream can't be decoded.
            imgUrl = new URL(getUrlContent(url, null, null));
            HttpURLConnection conn = (HttpURLConnection) imgUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public String getUrlContent(String url, String[] key, String[] value) {
        // The URL lists the caller keys first, then these nine defaults. The sign is computed over
        // the sorted set, so the order in the URL does not change it.
        String[] newKey = new String[]{"uid", "token", "ximei", "xwifimac", "xnettype",
                "xphonemodel", "xchannel", "xversioncode","xversionname"};
        String[] newValue = new String[]{Constant.USER_UID, deviceInfoUtil.getToken(), deviceInfoUtil.getIMEI(),
                deviceInfoUtil.getMAC(), deviceInfoUtil.getNetType(),
                deviceInfoUtil.getPhoneModel(), deviceInfoUtil.getChannel(),
                deviceInfoUtil.getVersionCode(),deviceInfoUtil.getVersionName()};
        if (key != null) {
            newKey = concat(key, newKey);
            // key and value must be the same length, or names and values fall out of step in the
            // loop below.
            newValue = concat(value, newValue);
        }
        // "get" makes checkSign use the same nine defaults that are added here.
        String sign = checkSign(key, value, "get");
        StringBuffer sb = new StringBuffer();
        // The separator is '&' when the url already has a query string and '?' otherwise.
        if(url.contains("?")){
            sb.append("&");
        }else {
            sb.append("?");
        }
        try {

            // Values are URL-encoded as UTF-8, but names are not. If encode throws, for example on
            // a null value, the catch ends the loop and the remaining pairs are left out of the
            // URL.
            for (int i = 0; i < newKey.length; i++) {
                if (i == 0) {
                    sb.append(newKey[i] + "=" + URLEncoder.encode(newValue[i], "UTF-8"));
                } else {
                    sb.append("&" + newKey[i] + "=" + URLEncoder.encode(newValue[i], "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("请求数据："+url);
        return url + sb.toString() + "&sign=" + sign;
    }

    /**
     * Returns a new array with the items of a followed by those of b; neither array may be null.
     */
    private String[] concat(String[] a, String[] b) {
        String[] c = new String[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Adds the caller pairs first, then the fourteen device fields, then sign, all as form body
     * parameters. The caller pairs are skipped when either array is null, but checkSign still
     * receives both arrays as given.
     */
    public RequestParams getMosaic(String[] key, String[] value) {

        RequestParams params = new RequestParams();
        if (key != null && value != null) {
            for (int i = 0; i < key.length; i++) {
                LogUtils.i("post请求参数" + key[i] + value[i]);
                params.addBodyParameter(key[i], value[i]);
            }

        }
        params.addBodyParameter("uid", Constant.USER_UID);
        params.addBodyParameter("token", deviceInfoUtil.getToken());
        params.addBodyParameter("ximei", deviceInfoUtil.getIMEI());
        params.addBodyParameter("xwifimac", deviceInfoUtil.getMAC());
        params.addBodyParameter("xnettype", deviceInfoUtil.getNetType());
        params.addBodyParameter("xphonemodel", deviceInfoUtil.getPhoneModel());
        params.addBodyParameter("xchannel", deviceInfoUtil.getChannel());
        params.addBodyParameter("xversioncode", deviceInfoUtil.getVersionCode());
        params.addBodyParameter("xversionname", deviceInfoUtil.getVersionName());
        params.addBodyParameter("ximsi", deviceInfoUtil.getImsi());
        params.addBodyParameter("xosversion", deviceInfoUtil.getOsVersion());
        params.addBodyParameter("xbrand", deviceInfoUtil.getBRAND());
        params.addBodyParameter("xresolution", deviceInfoUtil.getResolution());
        params.addBodyParameter("api_level", deviceInfoUtil.getSDKCode());

        // sign covers the caller pairs and the fourteen fields above. Changing this field list
        // needs the same change to checkSign's "Post" list, or the signed set and the sent set no
        // longer match.
        params.addBodyParameter("sign", checkSign(key, value, "Post"));
        LogUtils.i("post请求参数" + "uid" + Constant.USER_UID);
        LogUtils.i("post请求参数" + "ximei" + deviceInfoUtil.getIMEI());
        LogUtils.i("post请求参数" + "xwifimac" + deviceInfoUtil.getMAC());
        LogUtils.i("post请求参数" + "xnettype" + deviceInfoUtil.getNetType());
        LogUtils.i("post请求参数" + "xphonemodel" + deviceInfoUtil.getPhoneModel());
        LogUtils.i("post请求参数" + "xchannel" + deviceInfoUtil.getChannel());
        LogUtils.i("post请求参数" + "xversioncode" + deviceInfoUtil.getVersionCode());
        LogUtils.i("post请求参数" + "xversionname" + deviceInfoUtil.getVersionName());
        LogUtils.i("post请求参数" + "ximsi" + deviceInfoUtil.getImsi());
        LogUtils.i("post请求参数" + "xosversion" + deviceInfoUtil.getOsVersion());
        LogUtils.i("post请求参数" + "xbrand" + deviceInfoUtil.getBRAND());
        LogUtils.i("post请求参数" + "xresolution" + deviceInfoUtil.getResolution());
        LogUtils.i("post请求参数" + "api_level" + deviceInfoUtil.getSDKCode());
        // checkSign runs a second time only for this log line.
        LogUtils.i("post请求参数" + "sign" + checkSign(key, value, "Post"));
        return params;
    }

    /**
     * Body for the token request: token is sent empty, and there is no uid, xchannel, version
     * fields or sign.
     */
    public RequestParams getToken() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", "");
        params.addBodyParameter("ximei", deviceInfoUtil.getIMEI());
        params.addBodyParameter("xwifimac", deviceInfoUtil.getMAC());
        params.addBodyParameter("xnettype", deviceInfoUtil.getNetType());
        params.addBodyParameter("xphonemodel", deviceInfoUtil.getPhoneModel());
        params.addBodyParameter("ximsi", deviceInfoUtil.getImsi());
        params.addBodyParameter("xosversion", deviceInfoUtil.getOsVersion());
        params.addBodyParameter("xbrand", deviceInfoUtil.getBRAND());
        params.addBodyParameter("xresolution", deviceInfoUtil.getResolution());
        return params;
    }

    @SuppressLint("NewApi")
    @Override
    public void upload(String url, String filePath, final RequestCallback callback) {
        // Starts from the device fields and sign with no caller pairs, then adds the image as
        // "upfile".
        RequestParams params = getMosaic(null, null);
        try {

            // The image is decoded downsampled with the bounds 300 and 250, re-encoded and written
            // under the fixed name temp.jpg. If the write fails or any step throws, the original
            // file is attached instead.
            Bitmap bitmap = ImageUtil.decodeSampledBitmapFromInputStream(new File(filePath), 300, 250);
            byte[] data = ImageUtil.BitmapToBytes(bitmap);
            String fileName = "temp" + ".jpg";
            if (DevFileUtil.getInstance(  ).write( Constant.CACHE_IMGGE_TEMP, fileName, data )) {
                params.addBodyParameter("upfile",
                                        new File(Constant.CACHE_IMGGE_TEMP + fileName),
                                        "image/pjpeg" );
            } else {
                params.addBodyParameter("upfile", new File(filePath), "image/pjpeg");
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            params.addBodyParameter("upfile", new File(filePath), "image/pjpeg");
        }
        XUtilInstance.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    public void Imgupload(String url, String[] filePath, String[] value, String[] key, final RequestCallback callback) {
        LogUtils.i("请求地址：" + url);
        RequestParams params = getMosaic(key, value);
        // Each non-null path becomes a part named game_profile_picture plus its index, so nulls
        // leave gaps. For example, {a, null, c} sends game_profile_picture0 and
        // game_profile_picture2.
        for (int i = 0; i < filePath.length; i++) {
            if (filePath[i] != null) {
                System.out.println(filePath[i]);
                params.addBodyParameter("game_profile_picture" + i, new File(filePath[i]), "image/pjpeg");
            }
        }
        XUtilInstance.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFail(msg);
            }
        });
    }
}

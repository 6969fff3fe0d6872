/*
 * Sends a blocking HTTP POST with form fields, or a plain GET, through Apache HttpClient and
 * returns the response body as a string. The URL, fields, status and body are logged through
 * LogManager. Each call builds a new DefaultHttpClient, so no connection or cookie state carries
 * between calls. Network and I/O failures propagate to the caller as exceptions. A non-2xx status
 * does not throw, and its body is returned like any other.
 */
package com.zalvabex.down.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPTools {

    private static HTTPTools instance = null;

    private HTTPTools() {

    }

    /**
     * The single instance is created on the first call; it holds no fields, so every caller gets
     * equivalent behaviour.
     */
    public static HTTPTools getInstance() {
        if (instance == null) {
            instance = new HTTPTools();
        }

        return instance;
    }

    /**
     * key and value are parallel arrays, with value[i] paired with key[i], so value must be at
     * least as long as key or the loop throws ArrayIndexOutOfBoundsException. A null key sends an
     * empty form body.
     */
    public String sendPostRegData(String path, String[] key, String[] value)
            throws Exception {
        String returnValue = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(path);
        HttpParams httpParams = new BasicHttpParams();

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        SystemLogCat("i", "url  -> " + path);
        if (key != null) {
            int i = 0;
            for (String valueKey : key) {
                nameValuePair.add(new BasicNameValuePair(valueKey, value[i]));
                SystemLogCat("i", valueKey + "  -> " + value[i]);
                i++;
            }
        }

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
        httpPost.setParams(httpParams);

        HttpResponse httpResponse = httpClient.execute(httpPost);
        // The status code is logged but not checked; the body is read and returned whatever the
        // status.
        if (httpResponse != null) {
            SystemLogCat("i", "服务器返回状态  -> "
                    + httpResponse.getStatusLine().getStatusCode());

            HttpEntity httpEntity = httpResponse.getEntity();
            // EntityUtils.toString reads the whole body into memory; when the response names no
            // charset it decodes as ISO-8859-1.
            returnValue = EntityUtils.toString(httpEntity);
            SystemLogCat("i", "服务器返回的内容  -> " + returnValue);
        }

        return returnValue;
    }

    public String sendGetRegData(String path) throws Exception {
        String returnValue = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(path);

        HttpResponse httpResponse = httpClient.execute(httpGet);
        if (httpResponse != null) {
            SystemLogCat("i", "服务器返回状态  -> "
                    + httpResponse.getStatusLine().getStatusCode());

            HttpEntity httpEntity = httpResponse.getEntity();
            returnValue = EntityUtils.toString(httpEntity);
            SystemLogCat("i", "服务器返回的内容  -> " + returnValue);
        }

        return returnValue;
    }

    /**
     * Every message goes to LogManager.L, so it is printed and also appended to the log file,
     * including full response bodies.
     */
    private static void SystemLogCat(String level, String message) {
        HTTPTools.class.toString();
        LogManager.L(message);
    }

    private static void SystemLogCat(Throwable e) {
        HTTPTools.class.toString();
        LogManager.L(e);
    }
}

package com.zalvabex.down.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {

    /**
     * Opens and connects a GET on the link, following redirects, so that getURL() is the address after the jumps;
     * throws when the host can't be reached.
     */
    public static HttpURLConnection getNetWorkConnect(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        // The same timeout applies to connecting and to each read.
        conn.setConnectTimeout(Constants.TIME_OUT);
        conn.setReadTimeout(Constants.TIME_OUT);
        conn.setRequestProperty("Accept", "*/*");
        // "identity" asks for an unencoded body, so the content length matches the bytes read.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.connect();
        return conn;
    }

    /** Whether a network is up to download on. */
    public static boolean checkDownloadNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected leaves out a network that is still connecting.
        return info != null && info.isConnected();
    }
}

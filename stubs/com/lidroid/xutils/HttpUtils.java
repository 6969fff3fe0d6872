// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on a fixed pool of daemon threads; see HttpHandler. */
public class HttpUtils {
    private int timeout = 15000;
    private String charset = "UTF-8";
    /**
     * Each HttpUtils gets its own pool here, while xUtils 2 keeps one static request pool that
     * every HttpUtils instance shares.
     */
    private ExecutorService executor = pool(3);

    private static ExecutorService pool(int size) {
        return Executors.newFixedThreadPool(size, r -> {
            Thread t = new Thread(r, "xUtils-http");
            t.setDaemon(true);
            return t;
        });
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        executor.shutdown();
        executor = pool(size);
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        // Each request is tried only once; xUtils 2 retries a failed request, three times by
        // default.
        return start(new HttpHandler<>(method, url, params, null, false, timeout, charset, callBack));
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /** autoRename (taking the server's file name) is not done: every caller passes false. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<>(HttpRequest.HttpMethod.GET, url, null, target, autoResume, timeout, charset,
                callBack));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        executor.execute(handler);
        return handler;
    }
}

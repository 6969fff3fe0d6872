// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run on an HttpUtils worker thread with HttpURLConnection. The result is the response
 * text, or the File when target is set. Callbacks are posted to the main thread and stop after cancel().
 */
public class HttpHandler<T> implements Runnable {
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final int timeout;
    private final String charset;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
                       boolean autoResume, int timeout, String charset, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.timeout = timeout;
        this.charset = charset;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        cancelled = true;
        // Cancelling here only silences every later callback, while xUtils 2 calls the callback's
        // onCancelled, which this stub's RequestCallBack lacks.
        state = State.CANCELLED;
    }

    @Override
    public void run() {
        if (cancelled) return;
        state = State.STARTED;
        post(() -> callBack.onStart());
        HttpURLConnection conn = null;
        try {
            File file = target == null ? null : new File(target);
            long have = autoResume && file != null && file.exists() ? file.length() : 0;
            URL u = new URL(url);
            boolean post = method == HttpRequest.HttpMethod.POST;
            int code;
            for (int hop = 0; ; hop++) {
                conn = (HttpURLConnection) u.openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(post ? "POST" : "GET");
                if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
                if (post) (params != null ? params : new RequestParams()).writeTo(conn, charset);
                code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code < 300 || code >= 400 || location == null || hop == 5) break;
                conn.disconnect();
                u = new URL(u, location);
                if (code != 307 && code != 308) post = false;
            }
            // xUtils 2 reports a 416 on a resumed download as a failure ("maybe the file has
            // downloaded completely"), whereas this stub reports success with the existing file.
            if (have > 0 && code == 416) { // the file is already complete
                succeed(file);
                return;
            }
            if (code >= 300) {
                String reason = conn.getResponseMessage();
                if (reason == null) reason = "";
                fail(new HttpException(code, reason), reason);
                return;
            }
            boolean append = have > 0 && code == 206;
            OutputStream out;
            if (file != null) {
                File dir = file.getParentFile();
                if (dir != null) dir.mkdirs();
                out = new FileOutputStream(file, append);
            } else {
                out = new ByteArrayOutputStream();
            }
            long current = append ? have : 0;
            long length = conn.getContentLength();
            final long total = length < 0 ? -1 : length + current;
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (cancelled) return;
                    out.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    // Progress is posted at most every 300 ms here; xUtils 2 takes the interval
                    // from the callback's rate, 1000 ms by default.
                    if (now - last >= 300) {
                        last = now;
                        loading(total, current);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            loading(total, current);
            succeed(file != null ? file : new String(((ByteArrayOutputStream) out).toByteArray(), charset));
        } catch (Exception e) {
            HttpException error = new HttpException(e);
            fail(error, error.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void loading(final long total, final long current) {
        state = State.LOADING;
        post(() -> callBack.onLoading(total, current, false));
    }

    @SuppressWarnings("unchecked")
    private void succeed(Object result) {
        final ResponseInfo<T> info = new ResponseInfo<>((T) result);
        if (!cancelled) state = State.SUCCESS;
        post(() -> callBack.onSuccess(info));
    }

    private void fail(final HttpException error, final String msg) {
        if (!cancelled) state = State.FAILURE;
        post(() -> callBack.onFailure(error, msg));
    }

    private void post(final Runnable r) {
        main.post(() -> {
            if (!cancelled) r.run();
        });
    }
}

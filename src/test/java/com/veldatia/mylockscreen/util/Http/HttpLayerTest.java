/*
 * Runs the HTTP manager from HttpFactory against a local HttpServer on a free loopback port. For a
 * POST, the handler keeps the request body in received; for any other method, it keeps the raw
 * query. It then answers {"status":1} with the status code held in answerStatus. Each test passes
 * a recorder callback that fills got, waits on got[0] with await, then splits received into
 * ordered pairs. setUp saves a token in shared preferences and sets Constant.USER_UID first, so
 * the common pairs the layer adds carry known values. assertSigned then recomputes the sign from
 * those pairs.
 */
package com.veldatia.mylockscreen.util.Http;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.veldatia.mylockscreen.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpFactory → HttpManageApiImpl → HttpApiDaoImpl, against a server that records what arrives. */
@RunWith(AppTestRunner.class)
public class HttpLayerTest {
    /**
     * The common pair names in the exact order expected after the caller's own pairs in a POST
     * body. The POST test compares positions one to one, so a change of order here or in the
     * sender fails it.
     */
    private static final String[] POST_KEYS = {"uid", "token", "ximei", "xwifimac", "xnettype", "xphonemodel", "xchannel",
            "xversioncode", "xversionname", "ximsi", "xosversion", "xbrand", "xresolution", "api_level"};
    private HttpServer capture;
    /**
     * Written on the server's handler thread and read by the test thread after await, hence
     * volatile.
     */
    private volatile String received;
    /**
     * Read by the handler on the server thread for every answer, so a test can switch it to 500
     * before sending a request.
     */
    private volatile int answerStatus = 200;
    /**
     * Slot 0 holds the answer, or "fail:" plus the reason. Slot 1 holds whether onSuccess ran on
     * the main looper. Only onSuccess sets slot 1.
     */
    private final Object[] got = new Object[2];

    @Before
    public void setUp() throws Exception {
        // Committed, not applied, so the token is on disk before any request reads it. The POST
        // test expects it back as the token pair.
        LockApplication.context.getSharedPreferences("spname", Context.MODE_PRIVATE).edit()
                .putString("sharedonlyma", "tok123").commit();
        Constant.USER_UID = "42";
        // Port 0 lets the system pick a free port, and url() reads the real port back. Backlog 0
        // uses the system default.
        capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Drains the whole request body to end of stream before the response is written.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            String query = ex.getRequestURI().getRawQuery();
            // The query is kept raw, still percent-encoded, and pairs decodes it later. POST
            // bodies are read as UTF-8 text.
            received = "POST".equals(ex.getRequestMethod()) ? body.toString("UTF-8") : query;
            byte[] answer = "{\"status\":1}".getBytes("UTF-8");
            // A fixed length is sent. With status 500 the same body still follows, so only the
            // status line tells failure apart.
            ex.sendResponseHeaders(answerStatus, answer.length);
            OutputStream out = ex.getResponseBody();
            out.write(answer);
            out.close();
        });
        capture.start();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges, and each test gets a fresh server.
        capture.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + capture.getAddress().getPort() + path;
    }

    private RequestCallback recorder() {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                got[0] = obj;
                // Compared with the main looper so the test can check that the layer delivers
                // success back on the main thread.
                got[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFail(Object obj) {
                got[0] = "fail:" + obj;
            }
        };
    }

    /**
     * Splits on each & and then on the first =, decoding both sides. A pair without = maps to "".
     * The LinkedHashMap keeps arrival order, which the order checks rely on. For example,
     * "a=b&page=3" gives {a=b, page=3}, and "x" gives {x=}.
     */
    private static Map<String, String> pairs(String form) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /** The sign a server checks: every pair but sign, sorted by key, joined as k=v&, salted, MD5. */
    private static void assertSigned(Map<String, String> p) throws Exception {
        // Keys are sorted in String order, and the trailing & stays before the salted hash. For
        // example, {uid=42, page=2, sign=s} gives "page=2&uid=42&" plus the MD5 of the salt
        // string, and the MD5 of that must equal s. Values are the decoded ones.
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(k).append('=').append(p.get(k)).append('&');
        assertEquals(MD5Util.getMD5(sb + MD5Util.getMD5("SIGN_SALT_PLACEHOLDER")), p.get("sign"));
    }

    @Test
    public void postSendsCallerPairsThenCommonPairsAndSignAndAnswersOnMainThread() throws Exception {
        // One caller pair, page=2. It must come first in the body, ahead of every common pair.
        HttpFactory.createHttpManager().POSTHttp(new String[]{"page"}, new String[]{"2"}, url("/p.php"), recorder());
        await(() -> got[0] != null);
        assertEquals("{\"status\":1}", got[0]);
        // True means onSuccess was called on the main looper, not on the network thread.
        assertEquals(true, got[1]);
        Map<String, String> p = pairs(received);
        List<String> order = new ArrayList<>(p.keySet());
        assertEquals("page", order.get(0));
        // The caller pair is at position 0, the fourteen common keys at 1 to 14, and sign right
        // after them.
        for (int i = 0; i < POST_KEYS.length; i++) assertEquals(POST_KEYS[i], order.get(i + 1));
        assertEquals("sign", order.get(POST_KEYS.length + 1));
        assertEquals("42", p.get("uid"));
        assertEquals("tok123", p.get("token"));
        assertSigned(p);
    }

    @Test
    public void getAppendsCallerPairsAndTheNineCommonPairsSigned() throws Exception {
        // The URL already carries a=b, so the layer must append its pairs to an existing query.
        HttpFactory.createHttpManager().GETHttp(url("/g.php?a=b"), new String[]{"page"}, new String[]{"3"}, recorder());
        await(() -> got[0] != null);
        Map<String, String> p = pairs(received);
        // Removing a leaves only what the layer added. assertSigned then proves the sign does not
        // cover a=b.
        assertEquals("b", p.remove("a"));
        // Eleven pairs: page, the nine common pairs and sign.
        assertEquals(11, p.size());
        assertEquals("3", p.get("page"));
        // In arrival order, the tenth key left after removing a must be xversionname.
        assertEquals("xversionname", new ArrayList<>(p.keySet()).get(9));
        assertSigned(p);
    }

    @Test
    public void serverErrorReachesOnFailWithItsReason() throws Exception {
        // Every later answer of this test, for the POST and for the upload, is a 500.
        answerStatus = 500;
        // Null key and value arrays: a POST with only the common pairs.
        HttpFactory.createHttpManager().POSTHttp(null, null, url("/e.php"), recorder());
        await(() -> got[0] != null);
        assertEquals("fail:Internal Server Error", got[0]);
        // Cleared so the next await waits for the upload's own callback, not the POST's.
        got[0] = null;
        // Uploads a freshly created, empty temp file. The server error must reach onFail with the
        // same reason phrase.
        HttpFactory.createHttpManager().upload(url("/avatar.php"), File.createTempFile("avatar", ".jpg").getPath(), recorder());
        await(() -> got[0] != null);
        assertEquals("fail:Internal Server Error", got[0]);
    }
}

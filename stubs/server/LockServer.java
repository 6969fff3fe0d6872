// Stands for the app's server, which can't be had: a small working replacement on 127.0.0.1 ports 80 (http) and 443
// (https), answering every host name of stubs/server/hosts. This file is the HTTP plumbing: start, request parsing
// (query, form body, multipart), Range replies, routing and the log. The work is in Accounts, Money and Content;
// the seed data are the *.json files beside this file.
// Properties: server.dir (seed folder, default stubs/server under the working directory), server.log (default
// target/server.log), javax.net.ssl.trustStore / trustStorePassword (key store for https, alias "server").
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LockServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    static final class Req {
        String method, scheme, host, path, query;
        Headers headers;
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final Map<String, Part> files = new HashMap<String, Part>();

        /** First value sent for the key (the app may send a key twice), "" when absent. */
        String p(String k) {
            List<String> l = params.get(k);
            return l == null || l.isEmpty() || l.get(0) == null ? "" : l.get(0);
        }
    }

    static final class Resp {
        int code = 200;
        String type;
        byte[] body;
        boolean ranges;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    /** One lock for all state: handlers run one at a time. */
    static final Object LOCK = new Object();
    private static final Map<String, Handler> routes = new HashMap<String, Handler>();
    private static boolean started;
    private static HttpServer http;
    private static HttpsServer https;
    private static PrintWriter logFile;
    static File dir;

    private LockServer() {
    }

    /** Starts the server once per JVM; does nothing if already started here or if port 80 is taken by another one. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        // threads inherit the daemon flag: the servers' own threads are made from this daemon thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boot();
                } catch (Exception e) {
                    log("server: start failed: " + e);
                }
            }
        }, "lockserver-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        if (http == null) return;
        new CountDownLatch(1).await();
    }

    static void route(String path, Handler h) {
        routes.put(path, h);
    }

    private static void boot() throws Exception {
        dir = new File(System.getProperty("server.dir", "stubs/server"));
        File lf = new File(System.getProperty("server.log", "target/server.log"));
        if (lf.getAbsoluteFile().getParentFile() != null) lf.getAbsoluteFile().getParentFile().mkdirs();
        logFile = new PrintWriter(new OutputStreamWriter(new FileOutputStream(lf, true), StandardCharsets.UTF_8), true);
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        } catch (BindException e) {
            log("server: port 80 already bound, another instance answers");
            return;
        }
        Content.init();
        Accounts.init();
        Money.init();
        HttpHandler all = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        };
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "lockserver");
                t.setDaemon(true);
                return t;
            }
        };
        h.createContext("/", all);
        h.setExecutor(Executors.newFixedThreadPool(8, daemons));
        h.start();
        http = h;
        log("server: http on 127.0.0.1:80, seed " + dir.getAbsolutePath() + ", log " + lf.getAbsolutePath());
        String ks = System.getProperty("javax.net.ssl.trustStore");
        if (ks == null || !new File(ks).isFile()) {
            log("server: no key store (javax.net.ssl.trustStore), https off");
            return;
        }
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(ks);
        try {
            store.load(in, pw);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", all);
        s.setExecutor(Executors.newFixedThreadPool(4, daemons));
        s.start();
        https = s;
        log("server: https on 127.0.0.1:443, key store " + ks);
    }

    static void log(String line) {
        String s = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line;
        synchronized (routes) {
            System.out.println("[server] " + s);
            if (logFile != null) logFile.println(s);
        }
    }

    private static void serve(HttpExchange ex) {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = read(ex);
            line = r.method + " " + r.scheme + "://" + r.host + ex.getRequestURI();
            Resp resp;
            try {
                resp = dispatch(r);
            } catch (Exception e) {
                log("server: error in " + line + ": " + e);
                resp = text(500, "Internal Server Error");
            }
            log(line + own(r) + " -> " + resp.code);
            send(ex, r, resp);
        } catch (IOException e) {
            log(line + " -> connection: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    /** The caller's own POST fields, for the log (the common fields of every call are left out). */
    private static String own(Req r) {
        if (!"POST".equals(r.method)) return r.headers.containsKey("Range") ? " {" + r.headers.getFirst("Range") + "}" : "";
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (COMMON.contains("," + e.getKey() + ",")) continue;
            b.append(b.length() == 0 ? " {" : ", ").append(e.getKey()).append('=').append(e.getValue().get(0));
        }
        for (Part p : r.files.values()) b.append(b.length() == 0 ? " {" : ", ").append(p.name).append("=<").append(p.data.length).append(" bytes>");
        return b.length() == 0 ? "" : b.append('}').toString();
    }

    private static final String COMMON = ",token,ximei,xwifimac,xnettype,xphonemodel,xchannel,xversioncode,xversionname,ximsi,"
            + "xosversion,xbrand,xresolution,api_level,sign,";

    private static Resp dispatch(Req r) throws Exception {
        String p = r.path.replaceAll("/{2,}", "/");
        Handler h = routes.get(p);
        synchronized (LOCK) { // only the answer is made under the lock; sending it is not
            return h == null ? Content.other(r, p) : h.handle(r);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.scheme = ex instanceof HttpsExchange ? "https" : "http";
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        if (host == null) host = "127.0.0.1";
        int c = host.lastIndexOf(':');
        if (c > 0 && host.indexOf(']') < c) host = host.substring(0, c);
        r.host = host.toLowerCase();
        r.path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        form(r, r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(r, body, type);
        else if (body.length > 0) form(r, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) o.write(b, 0, n);
        return o.toByteArray();
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            add(r, dec(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : dec(pair.substring(e + 1)));
        }
    }

    private static void add(Req r, String k, String v) {
        List<String> l = r.params.get(k);
        if (l == null) r.params.put(k, l = new ArrayList<String>());
        l.add(v);
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(Req r, byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hEnd = indexOf(body, crlf2, start);
            if (hEnd < 0 || hEnd > next) break;
            String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int dataStart = hEnd + 4, dataEnd = next - 2; // the CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Part p = new Part();
            for (String h : head.split("\r\n")) {
                String lh = h.toLowerCase();
                if (lh.startsWith("content-disposition:")) {
                    p.name = attr(h, "name");
                    p.filename = attr(h, "filename");
                } else if (lh.startsWith("content-type:")) {
                    p.type = h.substring(13).trim();
                }
            }
            if (p.name != null) {
                p.data = data;
                if (p.filename != null) r.files.put(p.name, p);
                else add(r, p.name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String header, String name) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith(name + "=")) {
                String v = part.substring(name.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = from; i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, Req r, Resp resp) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (resp.type != null) h.set("Content-Type", resp.type);
        for (Map.Entry<String, String> e : resp.headers.entrySet()) h.set(e.getKey(), e.getValue());
        byte[] b = resp.body == null ? new byte[0] : resp.body;
        int code = resp.code, from = 0, len = b.length;
        if (resp.ranges) {
            h.set("Accept-Ranges", "bytes");
            String range = r.headers.getFirst("Range");
            if (range != null && range.trim().startsWith("bytes=") && code == 200) {
                String spec = range.trim().substring(6).split(",")[0].trim();
                int dash = spec.indexOf('-');
                long total = b.length, a, z;
                try {
                    if (dash == 0) {
                        a = Math.max(0, total - Long.parseLong(spec.substring(1)));
                        z = total - 1;
                    } else {
                        a = Long.parseLong(spec.substring(0, dash));
                        z = dash == spec.length() - 1 ? total - 1 : Math.min(total - 1, Long.parseLong(spec.substring(dash + 1)));
                    }
                } catch (RuntimeException e) {
                    a = -1;
                    z = -1;
                }
                if (a >= 0 && a < total && z >= a) {
                    code = 206;
                    from = (int) a;
                    len = (int) (z - a + 1);
                    h.set("Content-Range", "bytes " + a + "-" + z + "/" + total);
                } else {
                    code = 416;
                    len = 0;
                    h.set("Content-Range", "bytes */" + total);
                }
            }
        }
        if ("HEAD".equals(r.method)) {
            h.set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        if (len > 0) {
            OutputStream o = ex.getResponseBody();
            o.write(b, from, len);
            o.close();
        }
    }

    // ---- replies ----

    static Resp json(Object o) {
        Resp r = new Resp();
        r.type = "application/json; charset=utf-8";
        r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** {"status":"1"|"0","message":...}: for readers that take status with getString. */
    static Resp status(boolean ok, String message) {
        return json(Json.obj("status", ok ? "1" : "0", "message", message));
    }

    static Resp bytes(byte[] b, String type) {
        Resp r = new Resp();
        r.type = type;
        r.body = b;
        r.ranges = true;
        return r;
    }

    static Resp text(int code, String s) {
        Resp r = new Resp();
        r.code = code;
        r.type = "text/plain; charset=utf-8";
        r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Resp html(String title, String body) {
        Resp r = new Resp();
        r.type = "text/html; charset=utf-8";
        r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Resp redirect(String location) {
        Resp r = new Resp();
        r.code = 302;
        r.headers.put("Location", location);
        return r;
    }

    static Object seed(String name) throws IOException {
        InputStream in = new FileInputStream(new File(dir, name));
        try {
            return Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}

/*
 * Drives the download library's DownService, which the app binds into DownManager, against the
 * test server and a raw socket host. bind waits for the binding, then installs a listener that
 * records start, MD5 result, error and cancel events into a list the tests poll. With
 * cancelOnStart set, the listener cancels all downloads from inside onDownStart. stallingHost
 * sends only response headers and then holds each connection open, and stopHost cancels downloads
 * and closes that host and its connections. The tests cover a checked download and a resume from
 * positions written into the library's database. They also cover a cancel, an MD5 mismatch, a size
 * above the int range, a stall timeout and SpeedManager's check.
 */
package com.zalvabex.down;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.ui.UserSteps;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.download.DownManager;
import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.DownThreadManager;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.service.DownService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.veldatia.mylockscreen.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The download library as the app joins it: LockApplication binds DownService into DownManager. */
@RunWith(AppTestRunner.class)
public class DownServiceTest {
    /**
     * Synchronized because the listener adds to it while the test thread polls it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private DownService service;
    /**
     * Volatile because onDownStart reads it on whichever thread the library calls back on.
     */
    private volatile boolean cancelOnStart;
    /**
     * Accepted connections stay open here so the stall lasts. The size check in the large-file
     * test counts them, and stopHost closes them.
     */
    private final List<Socket> hostSockets = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket host;

    @Before
    public void bind() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
        // DownService is bound after the app starts, so the test waits until DownManager holds it.
        await(() -> DownManager.getInstance().getmDownService() != null);
        service = DownManager.getInstance().getmDownService();
        service.setListener(new DownLoadListener() {
            public void onDownStart(Downloader d) {
                events.add("start");
                // Cancels from inside the start callback, so the download is stopped before any
                // data can finish.
                if (cancelOnStart) service.cancelDownAll();
            }
            public void onDownProgressChange(Downloader d, long speed, long size, long total) { }
            public void onVerifyMd5(Downloader d) { }
            public void onVerifyMd5Success(Downloader d) { events.add("md5ok"); }
            public void onVerifyMd5Fail(Downloader d) { events.add("md5fail"); }
            public void onDownError(Downloader d, int number, int type) { events.add("error"); }
            public void onDownQueueOffer(Task task) { }
            public void onAppDownFirst(Downloader d) { }
            public void onDownCanceled(Downloader d, Task task) { events.add("canceled"); }
            public void onRequestHijacked(Downloader d) { }
            public void onHijackedIsGood(Downloader d) { }
            public void onMuMaYiDomainNameCorrection(Downloader d, boolean isEgg) { }
        });
    }

    @After
    public void stopHost() throws Exception {
        // Only tests that started a stalling host need this cleanup.
        if (host == null) return;
        // Downloads are canceled first. Closing the listening socket then makes accept throw,
        // which ends the host thread, and the open connections are closed last.
        service.cancelDownAll();
        host.close();
        // Iterating a synchronizedList requires holding its lock.
        synchronized (hostSockets) {
            for (Socket s : hostSockets) s.close();
        }
    }

    /** A file host on this machine that answers each request with the headers of a file of this length, then stalls. */
    private String stallingHost(long length) throws Exception {
        // Port 0 picks a free port. The socket listens on loopback only, with a backlog of 50.
        host = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = host.accept();
                    hostSockets.add(s);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    // Skips the request's header lines up to the blank line. A closed connection
                    // makes readLine return null, and the resulting exception ends the thread
                    // through the catch.
                    while (!in.readLine().isEmpty()) { }
                    // Only a status line and Content-Length are sent, and no body follows. The
                    // socket stays open, so the client waits for data that never comes.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + length + "\r\n\r\n").getBytes("UTF-8"));
                }
            } catch (Exception e) { }
        });
        // A daemon thread, so a host left blocked in accept does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        return "http://localhost:" + host.getLocalPort();
    }

    /** As UpdataActivity sets up the app's own update. */
    private static DownBean bean(String id, String link, String md5) {
        DownBean b = new DownBean();
        b.setId(id);
        b.setPackageName("app" + id);
        b.setPostfix(".apk");
        b.setSavePath(Constant.DOWNLOADPATH);
        b.setTitle("app" + id);
        b.setLink(link);
        b.setDataType("1");
        // Tests that make no MD5 check pass "".
        b.setPredictFileMd5(md5);
        b.setIgnoreHijacked(true);
        // The file name takes the postfix at build time, so a later setPostfix(".mpk") leaves it
        // as app9.apk.
        b.setSaveFileName("app" + id + b.getPostfix());
        return b;
    }

    /**
     * Reads the whole response in 64 KiB chunks, giving the bytes the library should end up
     * saving.
     */
    private static byte[] fetch(String link) throws Exception {
        try (InputStream in = new URL(link).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 keeps the digest positive. %032x restores leading zeros that BigInteger drops,
        // so a digest starting 0x0a still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void downloadsInBlocksChecksMd5AndResumesFromTheSavedPositions() throws Exception {
        String link = "http://apk.market.example/test/resume.apk";
        // Marks the current end of the log, so fromLog later searches only what this test caused.
        int mark = UserSteps.logMark();
        byte[] served = fetch(link);
        File file = new File(Constant.DOWNLOADPATH, "app7.apk");
        service.down(bean("7", link, md5(served)));
        await(() -> events.contains("md5ok"));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        // a stop: each of the three blocks had got 5000 bytes in when the rest was lost
        long block = served.length / 3;
        // The test places block i at i*block+1 for i above 0. With 30000 bytes the saved positions
        // are 5000, 15001 and 25001.
        long[] saved = {5000, block + 1 + 5000, 2 * block + 1 + 5000};
        // Opens the library's own thread database to write positions as a stopped download would
        // have left them.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(LockApplication.context
                .getDatabasePath("mumayi_downlaod_jar_thread").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Sets the three saved positions on the row for id 7.
        db.execSQL("update thread_downlaod_info set position_one = ?, position_two = ?, position_threed = ?,"
                + " load_finish = 1 where news_id = ?", new Object[]{saved[0], saved[1], saved[2], "7"});
        db.close();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            for (int i = 0; i < 3; i++) {
                raf.seek(saved[i]);
                // Zeroes each block from its saved position to the block's end, so only
                // re-fetching those ranges restores the file. With 30000 bytes this writes 5000
                // zeros at 5000, 4999 at 15001 and 4999 at 25001.
                raf.write(new byte[(int) ((i == 2 ? served.length : (i + 1) * block) - saved[i])]);
            }
        }
        // Cleared so the next await needs the second run's own md5ok.
        events.clear();
        service.down(bean("7", link, md5(served)));
        await(() -> events.contains("md5ok"));
        // Equal bytes prove every zeroed range was fetched again.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        String log = new String(Files.readAllBytes(Paths.get("target", "server.log")), "UTF-8");
        // Each saved position must start a logged range request, such as bytes=15001-, so every
        // block resumed where it had stopped rather than from the start.
        for (long start : saved) assertTrue(log.contains("{bytes=" + start + "-"));
        // the reference md5 is asked for over https
        assertEquals("https", UserSteps.fromLog(mark, "POST (https?)://md5\\.service\\.example/md5\\.php \\{id=7"));
    }

    @Test
    public void cancelStopsTheDownloadBeforeItCompletes() throws Exception {
        // The listener cancels all downloads as soon as this one starts.
        cancelOnStart = true;
        service.down(bean("8", "http://apk.market.example/test/cancel.apk", ""));
        await(() -> events.contains("canceled"));
        // Canceled before the MD5 check could pass.
        assertFalse(events.contains("md5ok"));
    }

    @Test
    public void aCompleteFileThatDoesNotMatchItsPresetMd5IsRejected() throws Exception {
        String link = "http://apk.market.example/test/verify.mpk";
        // The first run, with the file's true MD5, leaves a complete app9.apk on disk.
        DownBean b = bean("9", link, md5(fetch(link)));
        b.setPostfix(".mpk");
        service.down(b);
        await(() -> events.contains("md5ok"));
        events.clear();
        // Same link, but with a preset MD5 taken from one zero byte.
        b = bean("9", link, md5(new byte[1]));
        b.setPostfix(".mpk");
        service.down(b);
        await(() -> events.contains("md5ok") || events.contains("md5fail"));
        // Exactly start then md5fail: no error, no cancel and no md5ok for the file already on
        // disk.
        assertEquals("[start, md5fail]", events.toString());
    }

    @Test
    public void aFileOverTwoGigabytesKeepsItsSize() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so an int anywhere on the way would
        // change it.
        DownBean b = bean("10", stallingHost(3000000000L) + "/big.apk", "");
        service.down(b);
        // The size is set from the Content-Length header, before any data is received.
        await(() -> b.getSize() != 0);
        assertEquals(3000000000L, b.getSize());
        await(() -> hostSockets.size() > 1); // its block thread asks for the data
    }

    @Test
    public void aDownloadThatGetsNoDataForFifteenSecondsFails() throws Exception {
        // Headers announce 100000 bytes, and no byte is ever sent.
        service.down(bean("11", stallingHost(100000) + "/stalled.apk", ""));
        // The download must first start, and only then fail.
        await(() -> events.contains("start"));
        await(() -> events.contains("error")); // after the library's fixed 15 one-second checks
    }

    @Test
    public void threadsAsFastAsEachOtherOnTwoSourcesKeepRunningAtTheSecondCheck() throws Exception {
        DownThreadManager[] threads = new DownThreadManager[2];
        // The hosts apka and apkb come from "ab".charAt(i), so the two threads count as two
        // sources.
        for (int i = 0; i < 2; i++) {
            // 10000 bytes a second each for 20 seconds, 100000 of them since the check at 10 seconds
            threads[i] = new DownThreadManager(i, 0, new FileDownloadThread(null, null, null, null, i,
                    new URL("http://apk" + "ab".charAt(i) + ".market.example/test/speed.apk"), null, 200000, 400000, 0));
            threads[i].setDownTimes(20);
            threads[i].setCurPosition(200000);
            threads[i].setOldPosition(100000);
        }
        // Both threads show the same speed, 10000 bytes a second overall and 100000 bytes since
        // the last check.
        new SpeedManager().checkHighSpeed(threads);
        // Neither thread may be marked canceled.
        for (DownThreadManager t : threads) assertFalse(t.getDownThread().isCancle());
    }
}

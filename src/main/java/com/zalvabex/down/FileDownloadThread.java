/*
 * Downloads one byte range of a remote file over HTTP into a local file and records its progress.
 * run opens a GET connection, sends a Range header when the UrlManager reports multi-threaded
 * mode, and then checks the status code, the hijack state, the returned length against the
 * requested span and the final URL. Any failed check is recorded as an error type on the DownBean
 * before run returns. It then copies the body into the file at writePosition, syncing to disk and
 * saving curPosition through DataStorageManager at each 21st read and at the end. Other threads
 * stop it through setCancle and watch finished, downloadSize and saveLoadSize.
 */
package com.zalvabex.down;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.db.DBAdapter;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.util.Constants;
import com.zalvabex.down.util.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 下载线程进行具体数据调度
 */
public class FileDownloadThread implements Runnable {
    private Downloader downloader = null; //下载管理类
    private UrlManager um = null;
    private DataStorageManager dsm = null;
    private URL url = null; //下载地址
    private File file = null; //下载文件
    private long startPosition = 0; //线程下载位置  不会改变的
    private long curPosition = 0;  //实时下载位置   会改变的
    private long endPosition = 0; //线程结束位置
    private long downloadSize = 0; // 已经下载的数据总量
    /**
     * Read size for each bis.read call and for the BufferedInputStream buffer; with a checkpoint
     * every 21 reads, at most 420 KB are written between two saved positions.
     */
    private static final int BUFFER_SIZE = 20 * 1024;
    /**
     * Set by run when the stream ends, when the range is overrun, on any exception and again in
     * finally, so it is true once run returns; volatile because other threads poll it.
     */
    private volatile boolean finished = false;//该线程是否完成下载任务
    /**
     * Bytes counted since the last saved checkpoint, reset to zero after each resetThreadData;
     * kept as a one-element array so code holding the reference from getSaveLoadSize sees the
     * running total.
     */
    private long[] saveLoadSize = {0};    //本地存储多少位置，之后开始进行同步
    /**
     * Counts reads since the last checkpoint; a checkpoint fires when it reaches 20 and it is then
     * reset to 0.
     */
    private long runTimes = 0;
    /**
     * Sum of the bytes folded in at the periodic checkpoints only; the closing save after the loop
     * does not add to it.
     */
    private long downloadSize_true;
    /**
     * Polled by the copy loop on each pass; set true from outside to stop, and by run itself on an
     * exception, which also skips the closing position save.
     */
    private volatile boolean isCancle = false;
    private int thread_id = 0;
    private volatile boolean finishedWord = false;
    /**
     * File offset where this thread's bytes are written and which run seeks to; it is kept apart
     * from startPosition, which is the HTTP range offset.
     */
    private long writePosition = 0;

    private boolean isHijacked = false;
    private String beforeJumpLink = null;
    private String afterJumpLink = null;
    private DownBean downBean = null;
    /**
     * Resolved address of the URL host, filled only after the status check passes; null before
     * that or when resolution fails.
     */
    private String ip = null;

    /**
     * curPosition starts at startPosition, so progress is measured in the same coordinates as the
     * requested range.
     */
    public FileDownloadThread(Downloader downloader, UrlManager um, DataStorageManager dsm, DownBean downBean, int thread_id, URL url, File file, long startPosition, long endPosition, long writePosition) {
        this.downloader = downloader;
        this.um = um;
        this.dsm = dsm;
        this.downBean = downBean;

        this.thread_id = thread_id;
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
        this.writePosition = writePosition;
    }

    @Override
    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        byte[] buf = new byte[BUFFER_SIZE];
        HttpURLConnection con = null;
        try {
            beforeJumpLink = url.toString();
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(Constants.TIME_OUT);
            con.setReadTimeout(Constants.TIME_OUT);
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Referer", url.toString());
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Accept-Encoding", "identity");
            // The Range header is inclusive, so bytes=0-999 asks for 1000 bytes; outside
            // multi-thread mode no range is sent and the server is expected to send the whole
            // body.
            if (um.isMultiThread()) {
                con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            }
            con.setAllowUserInteraction(true);

            // getResponseCode sends the request; any status other than 200 or 206 is recorded on
            // the DownBean with the IP and code and run returns, after which the finally block
            // still marks the thread finished.
            int responseCode = con.getResponseCode();
            logMessage(thread_id + "下载地址 " + con.getURL().toString() + "  返回的状态码: " + responseCode);
            if (responseCode != 200 && responseCode != 206) {
                logMessage("下载状态码返回错误："  + beforeJumpLink + "  返回状态吗： " + responseCode);
                downBean.addResponseIp("ip=" + ip + ",code=" + responseCode);
                downBean.setErrorType(DownLoadListener.DOWN_ERROR_RESPONSE_CODE);
                return;
            }
            um.checkHijacked(downBean);

            // Headers are only logged; nothing below depends on this loop.
            Map<String, List<String>> map = con.getHeaderFields();
            Iterator<Entry<String, List<String>>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, List<String>> entry = it.next();
                String key = entry.getKey();
                List<String> value = entry.getValue();
                logMessage(thread_id + " " + downBean.getId() + ": " + key + " = " + value);
            }

            /**
             *  判断服务器相应的 ip 状态
             */
            ip = getIp(url);
            // The address is added to the DownBean before the size check, so it is kept even when
            // the range is later rejected.
            downBean.add(ip);
            logMessage(thread_id + " 响应ip " + ip);

            String contentRangeStr = con.getHeaderField("Content-Range");
            logMessage(thread_id + " Content_Range " + contentRangeStr);

            logMessage(thread_id + " startPosition " + startPosition);
            logMessage(thread_id + " endPosition " + endPosition);

            // Compares end minus start with the Content-Length the server reports: with start 0
            // and end 999, a server honouring the range sends 1000 bytes, gap 1, accepted, while
            // one that ignores Range and sends a 5000-byte file gives gap 4001 and the data is
            // refused. A missing length reads as -1, giving a gap of the span plus one.
            int rangeGap = (int) Math.abs((endPosition - startPosition) - con.getContentLength());

            logMessage(thread_id + " 服务返回的数据大小  " + con.getContentLength() +
                    "    需要下载的数据大小：" + (endPosition - startPosition));


            logMessage("数据大小差距 :" + rangeGap);
            if (rangeGap > 2) {
                logMessage("数据大小差距 " + rangeGap + " 差太远了，不能使用这份数据。");
                downBean.setErrorType(DownLoadListener.DOWN_ERROR_RANGE_SIZE);
                return;
            }

            // con.getURL is the URL after any redirects HttpURLConnection followed; if UrlManager
            // rejects it the thread stops with a suffix error unless the DownBean is set to ignore
            // hijacking.
            if (!um.downUrlFilter(con.getURL().toString()) && !downBean.isIgnoreHijacked()) {
                downBean.setErrorType(DownLoadListener.DOWN_ERROR_TYPE_SUFFIX);
                return;
            }

            InputStream inStream = con.getInputStream();
            if (inStream == null) {
                downBean.setErrorType(DownLoadListener.DOWN_ERROR_INPUT_STREAM_NULL);
                return;
            }
            bis = new BufferedInputStream(inStream, BUFFER_SIZE);
            logMessage("file = " + file.getAbsolutePath());
            // The file is opened read-write without truncation, so bytes other threads wrote to
            // the same file are kept; seek places this thread's first byte at writePosition.
            fos = new RandomAccessFile(file, "rw");
            fos.seek(writePosition);

            int len = 0;
            // Cleared so that a value set before run started does not end the loop at once.
            finished = false;
            logMessage(thread_id + " thread start  " + startPosition + "  ->  " + endPosition + "   " + isCancle);

            Thread.sleep(100);
            // The stored state is marked not finished before any bytes are written.
            dsm.updateThreadState(DBAdapter.NOT_FINISH, downBean.getId(), downBean.getDataType());
            // Each pass reads up to BUFFER_SIZE bytes, appends them to the file and advances
            // curPosition by the count read.
            while (curPosition < endPosition && !isCancle && !finished) {
                len = bis.read(buf, 0, BUFFER_SIZE);
                // A read of -1 means end of stream; the loop ends and the position reached so far
                // is saved below.
                if (len == -1 || len == 0) {
                    logMessage(thread_id + " read data size " + len + "   当前读到的位置  curPosition=" + curPosition + "   endPosition=" + endPosition);
                    finished = true;
                    break;
                }

                fos.write(buf, 0, len);
                curPosition += len;

                // When a read passes endPosition only the part up to it is counted: at curPosition
                // 900, endPosition 1000 and len 200, curPosition becomes 1100, the overshoot is
                // 100, so 100 bytes are added, while all 200 bytes were written to the file.
                if (curPosition > endPosition) {
                    downloadSize += (len - (curPosition - endPosition));
                    saveLoadSize[0] += (len - (curPosition - endPosition));

                    logMessage(thread_id + " 号线程，文件同步开始");
                    fos.getFD().sync();
                    logMessage(thread_id + " 号线程，文件同步成功");

                    logMessage(thread_id + " 号线程，你这个时候应该退出了!! 当前读到的位置  curPosition=" + curPosition + "   endPosition=" + endPosition);
                    finished = true;
                } else {
                    downloadSize += len;
                    saveLoadSize[0] += len;
                }

                // Checkpoint on each 21st read: the file is synced to disk before resetThreadData
                // stores curPosition, so a saved position does not point past data still in
                // memory; no checkpoint is taken once cancelled.
                if (!isCancle && runTimes == 20) {
                    downloadSize_true += saveLoadSize[0];

                    logMessage(thread_id + " 号线程，文件同步开始");
                    fos.getFD().sync();
                    logMessage(thread_id + " 号线程，文件同步成功");

                    logMessage(thread_id + " 号线程，记录线程下载位置：  curPosition=" + curPosition + "   endPosition=" + endPosition);

                    dsm.resetThreadData(curPosition, downBean.getId(), downBean.getDataType(), thread_id, this);
                    saveLoadSize[0] = 0;
                    runTimes = 0;
                } else {
                    runTimes++;
                }
            }
            // Final sync and position save after the loop; the save is skipped when cancelled, so
            // a paused thread's stored position is its last checkpoint.
            logMessage(thread_id + " 号线程，文件同步开始");
            fos.getFD().sync();
            logMessage(thread_id + " 号线程，文件同步成功");

            logMessage(thread_id + " 号线程，已经退出，当前读到的位置  curPosition=" + curPosition + "   endPosition=" + endPosition);
            if (!isCancle) {
                dsm.resetThreadData(curPosition, downBean.getId(), downBean.getDataType(), thread_id, this);
                saveLoadSize[0] = 0;
            }
            logMessage(thread_id + " 下载线程是否被主动暂停： " + isCancle);

        } catch (Exception e) {
            logMessage(thread_id + " 号，线程下载异常" + e);
            isCancle = true;
            finished = true;
            ExceptionDecision.exceptionDecision(e, downloader);
        } finally {
            // Syncs before closing so written file data reaches disk; both streams are null when
            // run returned before opening them.
            try {
                logMessage(thread_id + " 号，在 finally 中 同步数据开始");
                if (fos != null) {
                    fos.getFD().sync();
                }
                logMessage(thread_id + " 号，在 finally 中 同步数据成功");
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                logMessage(thread_id + " 号，在 finally 中 线程下载异常" + e);
            }
            finished = true;
        }

    }

    /**
     * Resolves the host through DNS and returns its textual address, or null after logging when
     * the lookup fails; run passes the URL given at construction, not the redirected one.
     */
    private String getIp(URL url) {
        String ip = null;
        try {
            String host = url.getHost();
            InetAddress add = InetAddress.getByName(host);
            ip = add.getHostAddress();
        } catch (Exception e) {
            logMessage("获取 ip 地址时 异常");
            logError(e);
        }
        return ip;
    }

    public boolean isCancle() {
        return isCancle;
    }

    /**
     * The copy loop reads this on its next pass, so a cancel takes effect after the current read
     * returns.
     */
    public void setCancle(boolean isCancle) {
        this.isCancle = isCancle;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public boolean isFinishedWord() {
        return finishedWord;
    }

    public void setFinishedWord(boolean finishedWord) {
        this.finishedWord = finishedWord;
    }

    /**
     * Returns the live array that run keeps updating, not a copy.
     */
    public long[] getSaveLoadSize() {
        return saveLoadSize;
    }

    /**
     * Replaces the array run adds to; a holder of the previous array stops seeing updates.
     */
    public void setSaveLoadSize(long[] saveLoadSize) {
        this.saveLoadSize = saveLoadSize;
    }

    public long getDownloadSize_true() {
        return downloadSize_true;
    }

    public URL getUrl() {
        return url;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public long getWritePosition() {
        return writePosition;
    }

    public void setWritePosition(long writePosition) {
        this.writePosition = writePosition;
    }

    public String getIp() {
        return ip;
    }

    public boolean isHijacked() {
        return isHijacked;
    }

    public String getBeforeJumpLink() {
        return beforeJumpLink;
    }

    public String getAfterJumpLink() {
        return afterJumpLink;
    }

    private void logMessage(String message) {
    }

    private void logError(Throwable e) {
        LogManager.L(e);
    }
}

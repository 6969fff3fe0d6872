/*
 * Prints log lines to standard output and appends them to log.txt in the download directory; the
 * static initializer creates that directory at class load. Throwables also go to the Android log.
 * saveLog locks the shared File object while writing, so concurrent callers write whole messages
 * one at a time.
 */
package com.zalvabex.down.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class LogManager {

    private static File logFile = null;
    static {
        File file = new File(Constants.FILE_DOWNLOAD_PATH);
        file.mkdirs();
        logFile = new File(file, "log.txt");
    }

    public static void L(String msg) {
        System.out.println(msg + "\n");
        saveLog(msg + "\n");
    }

    public static void L(Throwable e) {
        saveLog("异常：" + e.getMessage() + "\n");

        e.printStackTrace();
        Log.e("myLauncher", e.getMessage(), e);
    }

    private static void saveLog(String log) {
        // When the file is missing, this call only creates it, without writing the current
        // message; writing resumes with the next call.
        if (logFile != null && logFile.isFile() && logFile.exists()) {
            PrintStream out = null;

            try {
                synchronized (logFile) {
                    // 日志超过2M时覆盖重写
                    if (logFile.length() > 2 * 1024 * 1024) {
                        // Once the file passes 2,097,152 bytes, it is truncated and the new file
                        // starts with only this message.
                        out = new PrintStream(new BufferedOutputStream(
                                new FileOutputStream(logFile, false)));
                    } else {
                        out = new PrintStream(new BufferedOutputStream(
                                new FileOutputStream(logFile, true)));
                    }

                    // getBytes uses the platform default charset.
                    out.write(log.getBytes());
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null)
                    out.close();
            }

        } else if (logFile != null && !logFile.exists()) {
            try {
                // The parent directory is recreated as well, in case it was removed after class
                // load.
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

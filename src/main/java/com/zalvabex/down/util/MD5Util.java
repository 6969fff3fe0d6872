/*
 * Computes a file's MD5 digest by reading it in 1024-byte chunks, and returns the digest as 32
 * uppercase hex characters, or null on any exception. The path overload opens the file itself. The
 * stream overload reads from the stream's current position and closes the caller's stream after
 * hashing. ByteToHex does the hex encoding for both overloads.
 */
package com.zalvabex.down.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * 计算文件的md5，出错时返回null
     */
    public static String GetFileMD5(String filepath) {
        int readsize = 1024;
        byte[] md5bytes = new byte[readsize];
        try {
            InputStream fis = new FileInputStream(filepath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 读取文件内容并产生md5
            int Length = 0;
            while ((Length = fis.read(md5bytes)) > 0) {
                md.update(md5bytes, 0, Length);
            }

            fis.close();
            return ByteToHex(md.digest());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After a successful hash, fis is closed and must not be reused. Bytes read before this call
     * are left out of the digest.
     */
    public static String GetFileMD5(FileInputStream fis) {
        int readsize = 1024;
        byte[] md5bytes = new byte[readsize];
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // 读取文件内容并产生md5
            int Length = 0;
            while ((Length = fis.read(md5bytes)) > 0) {
                md.update(md5bytes, 0, Length);
            }

            fis.close();
            return ByteToHex(md.digest());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final char[] HEXDIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two characters, high nibble first. For example, 0x3C gives 3C, and -1
     * gives FF because the masks drop the sign extension. An empty array gives an empty string.
     */
    public static String ByteToHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // 取出这个字节的高4位，通过HEXDIGITS获取16进制表示的字符
            sb.append(HEXDIGITS[(b[i] & 0xf0) >>> 4]);
            // 取出这个字节的低4位，通过HEXDIGITS获取16进制表示的字符
            sb.append(HEXDIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

}

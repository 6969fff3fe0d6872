/*
 * Computes MD5 digests and returns them as 32-character lowercase hex. getMD5 hashes a string's
 * UTF-8 bytes, GetFileMD5 streams a file through the digest in 8 KB chunks, and both pass the
 * 16-byte result to toHex.
 */
package com.veldatia.mylockscreen.util.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lowercase hex, used for request signs and file checks.
 */
public class MD5Util {

    public static String getMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return toHex(md.digest(str.getBytes(Charset.forName("UTF-8"))));
    }

    /** MD5 of the file's content, or null if it can't be read. */
    public static String GetFileMD5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Each chunk of n bytes is added in order and the loop ends when read returns -1
                // at end of file, so the digest covers the whole content.
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return toHex(md.digest());
        } catch (Exception e) {
            // Any failure, such as a missing file, a read error or a failed close, gives null
            // rather than a partial hash, so callers must check for null.
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two hex digits, high nibble first; masking with 0xf drops the sign
            // bits, so the byte -1 (0xff) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

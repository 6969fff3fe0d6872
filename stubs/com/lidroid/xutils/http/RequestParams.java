// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Body parameters: sent form-encoded, or as multipart/form-data once a file was added. */
public class RequestParams {
    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new Object[]{name, file, mimeType});
    }

    void writeTo(HttpURLConnection conn, String charset) throws IOException {
        conn.setDoOutput(true);
        if (files.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String[] p : fields) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], charset));
                if (p[1] != null) sb.append('=').append(URLEncoder.encode(p[1], charset));
            }
            byte[] body = sb.toString().getBytes(charset);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return;
        }
        String boundary = "----xUtilsBoundary" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (String[] p : fields) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
                    + "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n"
                    + (p[1] == null ? "" : p[1]) + "\r\n").getBytes(charset));
        }
        byte[] buf = new byte[8192];
        for (Object[] f : files) {
            File file = (File) f[1];
            String mime = f[2] == null ? "application/octet-stream" : (String) f[2];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes(charset));
            InputStream in = new FileInputStream(file);
            try {
                // File bytes are copied without any onLoading call, unlike xUtils 2, which reports
                // upload progress with isUploading set to true.
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
        out.close();
    }
}

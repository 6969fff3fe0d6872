// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an http(s) URL, a file path or a file:// URI into an ImageView: decoded on a background thread,
 * shown on the main thread. Memory cache (LruCache) and disk cache (cacheDir/xBitmapCache, one file per URL).
 */
public class BitmapUtils {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = new WeakHashMap<>(); // main thread only
    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xUtils-bitmap");
        t.setDaemon(true);
        return t;
    });
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;
    private BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultDisplayConfig(BitmapDisplayConfig config) {
        defaultConfig = config;
        return this;
    }

    public void display(ImageView view, String uri) {
        display(view, uri, null);
    }

    public void display(final ImageView view, final String uri, BitmapDisplayConfig config) {
        if (uri == null || uri.length() == 0) {
            pending.remove(view);
            return;
        }
        Bitmap cached = memoryCacheEnabled ? memory.get(uri) : null;
        if (cached != null) {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        pending.put(view, uri);
        // Only the Bitmap.Config is taken from the display config, and the image is decoded at
        // full size; xUtils also applies the config's loading and failure drawables, maximum
        // bitmap size and animation, none of which are used here.
        final Bitmap.Config bitmapConfig = (config != null ? config : defaultConfig).getBitmapConfig();
        executor.execute(() -> {
            final Bitmap bitmap = load(uri, bitmapConfig);
            main.post(() -> {
                if (bitmap == null) return;
                if (memoryCacheEnabled) memory.put(uri, bitmap);
                if (uri.equals(pending.get(view))) {
                    pending.remove(view);
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    public void clearCache(String uri) {
        clearMemoryCache(uri);
        clearDiskCache(uri);
    }

    public void clearMemoryCache(String uri) {
        if (uri != null) memory.remove(uri);
    }

    public void clearDiskCache(String uri) {
        if (uri != null) diskFile(uri).delete();
    }

    private Bitmap load(String uri, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (bitmapConfig != null) options.inPreferredConfig = bitmapConfig;
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri, options);
            }
            if (!diskCacheEnabled) {
                HttpURLConnection conn = open(uri);
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    conn.disconnect();
                }
            }
            File file = diskFile(uri);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                File tmp = new File(file.getPath() + ".tmp");
                HttpURLConnection conn = open(uri);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                } finally {
                    conn.disconnect();
                }
                tmp.renameTo(file);
            }
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (IOException e) {
            LogUtils.e("load " + uri + ": " + e);
            return null;
        }
    }

    private static HttpURLConnection open(String uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        int code = conn.getResponseCode();
        if (code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        return conn;
    }

    private File diskFile(String uri) {
        StringBuilder name = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            name.append(Integer.toHexString(uri.hashCode()));
        }
        return new File(new File(context.getCacheDir(), "xBitmapCache"), name.toString());
    }
}

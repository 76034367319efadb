/*
 * Downloads one URL on the ThreadPoolUtils pool into the .obvaDexCache folder on external storage,
 * naming the file by the MD5 of the URL plus .gif, so one URL always maps to one path and a later
 * download overwrites it. Listener calls are posted to the main looper through post in this order:
 * connect with the content length, an update per chunk with the running byte total, then complete
 * with the absolute path. Any exception replaces the remaining calls with one error call carrying
 * its text.
 */
package com.obvadex.sdkutils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obvadex.b.ThreadPoolUtils;
import com.obvadex.interfaces.OnDownloadListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个素材（如 gif 开屏图）下载到本地缓存目录，进度与结果在主线程回调。
 */
public class DownloadUtils {

    private OnDownloadListener onDownloadListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public void download(final String url) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // HttpURLConnection reports -1 when the server sends no length, so
                    // onDownloadConnect can receive -1 and cannot be relied on for a percentage.
                    final int length = conn.getContentLength();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadListener.onDownloadConnect(length);
                        }
                    });
                    File dir = new File(Environment.getExternalStorageDirectory(), ".obvaDexCache");
                    // The mkdirs result is ignored; if the folder cannot exist, the
                    // FileOutputStream constructor throws and the error callback runs instead.
                    dir.mkdirs();
                    final File file = new File(dir, MD5.getMD5(url.getBytes()) + ".gif");
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    int count = 0;
                    // read returns -1 at end of stream, ending the loop; after two full buffers
                    // count is 16384, and a shorter last read adds only its own length.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        count += len;
                        // Copied into a final local so each posted update carries the total as of
                        // this chunk, not a later value.
                        final int pos = count;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadListener.onDownloadUpdate(pos);
                            }
                        });
                    }
                    // Closing before posting completion means all bytes are written when the path
                    // reaches the listener; the streams are closed again in finally, where
                    // closeQuietly ignores any IOException.
                    out.close();
                    in.close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadListener.onDownloadComplete(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadListener.onDownloadError(e.toString());
                        }
                    });
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Callbacks are dropped, not queued, while no listener is set; the posted runnable reads the
     * field again when it runs on the main thread.
     */
    private void post(Runnable runnable) {
        if (onDownloadListener != null) {
            handler.post(runnable);
        }
    }
}

/*
 * Runs each download on its own thread, streaming the URL's body into the target file and
 * reporting start, progress, cancel, success or failure to the listener passed in. A shared
 * listener list, locked on itself, holds the listeners of running downloads: each is added before
 * its thread starts and removed in that thread's finally block. clearNotification walks that list
 * under the same lock.
 */
package com.obvadex.renren.android.downloadWithNotify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files in the background, reporting to their listeners (which show the progress in
 * a notification), and clears those notifications when the app goes away.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final List<OnFileDownloadListener> mListeners = new ArrayList<OnFileDownloadListener>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches info.downloadUrl into target on a background thread.
     */
    public void download(final DownloadBaseInfo info, final File target, final OnFileDownloadListener listener) {
        // Registering before the thread starts lets clearNotification reach this download from its
        // first moment.
        synchronized (mListeners) {
            mListeners.add(listener);
        }
        new Thread("download-" + info.name) {
            @Override
            public void run() {
                listener.onStart(info);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
                    int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        int done = 0;
                        // The loop ends when read returns 0 or -1. Cancellation is checked after
                        // each read, so the chunk just read is dropped, and the return skips
                        // onSuccess while the finally blocks still close the streams.
                        while ((n = in.read(buf)) > 0) {
                            if (!info.isContinue) {
                                listener.onCancel(info);
                                return;
                            }
                            out.write(buf, 0, n);
                            done += n;
                            // The 100L makes the product a long, so large files do not overflow
                            // int. For example, 4096 of 8192 bytes gives 50. An unknown length
                            // (zero or below) always reports 0.
                            listener.onProgress(info, total > 0 ? (int) (done * 100L / total) : 0, done);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    listener.onSuccess(info, target.getAbsolutePath());
                } catch (IOException e) {
                    listener.onFailed(info);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // This runs on every exit path, including cancel and failure.
                    synchronized (mListeners) {
                        mListeners.remove(listener);
                    }
                }
            }
        }.start();
    }

    /**
     * Removes the progress notifications of the downloads still running.
     */
    public void clearNotification() {
        synchronized (mListeners) {
            for (OnFileDownloadListener listener : mListeners) {
                if (listener instanceof onProgressDownloadListener) {
                    ((onProgressDownloadListener) listener).clearNotification();
                }
            }
        }
    }
}

/*
 * Downloads one URL into a file on whichever thread runs it, resuming from the file's current
 * length with an HTTP Range request. Status moves from WAIT to DOWN, then ends as COMPLETE, PAUSE
 * or ERROR. pause() may be called from another thread. The copy loop reads the volatile status
 * after each chunk, and the run reports its end through onPause, onComplete or onError.
 */
package com.obvadex.morethreads.services;

import com.obvadex.morethreads.db.FileInfoTable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ContentService 的一个下载任务，可暂停；继续时从已下载的长度接着下（Range）。
 */
public class DownloadTask implements Runnable {

    public static final int STATUS_WAIT = 0;
    public static final int STATUS_DOWN = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_ERROR = 4;

    public interface Listener {

        void onProgress(DownloadTask task, int progress);

        void onComplete(DownloadTask task);

        void onPause(DownloadTask task);

        void onError(DownloadTask task, String msg);
    }

    private final int id;
    private final FileInfoTable info;
    private final File file;
    private final Listener listener;
    /**
     * Volatile so the copy loop sees a pause set from another thread.
     */
    private volatile int status = STATUS_WAIT;
    /**
     * Read and written only under the lock on this task.
     */
    private boolean started;

    public DownloadTask(int id, FileInfoTable info, File file, Listener listener) {
        this.id = id;
        this.info = info;
        this.file = file;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public FileInfoTable getInfo() {
        return info;
    }

    public File getFile() {
        return file;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a waiting or running task can be paused. COMPLETE and ERROR are kept.
     */
    public void pause() {
        synchronized (this) {
            if (status == STATUS_DOWN || status == STATUS_WAIT) {
                status = STATUS_PAUSE;
            }
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            // Paused before its first run, the task reports the pause without connecting. A later
            // run has started set and goes on to download.
            if (status == STATUS_PAUSE && !started) {
                started = true;
                listener.onPause(this);
                return;
            }
            started = true;
            status = STATUS_DOWN;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // Anything but 206 means the server is sending the whole body, so writing restarts at
            // 0 and setLength below truncates the old bytes.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            // For a partial response the content length is the remaining bytes, so with 3000 on
            // disk and 7000 sent, total is 10000. An unknown length (-1) can leave total at or
            // below 0, and then no progress is reported.
            long total = done + conn.getContentLength();
            in = conn.getInputStream();
            out = new RandomAccessFile(file, "rw");
            out.setLength(done);
            out.seek(done);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    listener.onProgress(this, (int) (done * 100 / total));
                }
                // The check comes after the chunk is written and counted, so the file keeps every
                // byte that was read.
                if (status == STATUS_PAUSE) {
                    break;
                }
            }
            // Closing inside the try sends a close failure to onError. Closing again in finally
            // does no harm.
            out.close();
            in.close();
            if (status == STATUS_PAUSE) {
                listener.onPause(this);
            } else {
                status = STATUS_COMPLETE;
                listener.onComplete(this);
            }
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw, ends the
            // task as ERROR.
            status = STATUS_ERROR;
            listener.onError(this, e.toString());
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

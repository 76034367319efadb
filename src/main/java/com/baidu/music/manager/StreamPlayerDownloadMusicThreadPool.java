/*
 * Hands out one shared single-thread pool for the stream player's music downloads, so those
 * downloads run one after another in queue order.
 */
package com.baidu.music.manager;

/**
 * Download of the stream player's music cache.
 */
public class StreamPlayerDownloadMusicThreadPool extends ThreadPool {

    private static final int THREAD_COUNT = 1;
    private static StreamPlayerDownloadMusicThreadPool instance;

    private StreamPlayerDownloadMusicThreadPool() {
        super(THREAD_COUNT, THREAD_COUNT, 0L, Thread.NORM_PRIORITY);
    }

    public static synchronized StreamPlayerDownloadMusicThreadPool getInstance() {
        if (instance == null) {
            instance = new StreamPlayerDownloadMusicThreadPool();
        }
        return instance;
    }

    public static synchronized void close() {
        if (instance == null) {
            return;
        }
        // Cancelled tasks are purged first; shutdown then lets queued ones finish, and clearing
        // the field lets getInstance() build a fresh pool.
        instance.purge();
        instance.shutdown();
        instance = null;
    }
}

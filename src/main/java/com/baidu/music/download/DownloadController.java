/*
 * Manages song downloads keyed by song id and bitrate. addDownload fetches the song's first file
 * link in a background job, inserts a row into the download table and hands a DownloadThread to a
 * fixed-size pool. Each thread reports through the main-looper handler, which writes progress and
 * the final status into the row and forwards them to the listener registered for the song id. Once
 * an entry is created or read from the table it is cached in mEntries, so pause, resume and delete
 * act on the same object that was passed to its DownloadThread. The thread and future maps hold
 * only running downloads; finished or stop removes them.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.DownloadManager;
import com.baidu.music.manager.Job;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs song downloads: asks the music API for the song's file link, records the download in the
 * download table, runs a {@link DownloadThread} per song (at most maxDownloadingSize at once) and
 * reports its progress and end to the song's listener.
 */
public class DownloadController {

    private static final String TAG = "DownloadController";
    /**
     * These are the message codes the handler understands; MSG_ERROR carries the failure status in
     * arg2.
     */
    private static final int MSG_PROGRESS = 103;
    private static final int MSG_SUCCESS = 104;
    private static final int MSG_ERROR = 107;
    /** Status reported when the song's link can't be had. */
    public static final int STATUS_NO_LINK = 404;

    private static DownloadController instance;

    private final Context mContext;
    private final DBHelper mDatabase;
    /**
     * Downloads known to this process, by key(); guarded by its own lock, not by the controller's.
     */
    private final Map<String, DownloadEntry> mEntries = new HashMap<String, DownloadEntry>();
    /**
     * Threads and futures of running downloads, under the same key; they change only inside
     * synchronized methods.
     */
    private final Map<String, DownloadThread> mThreads = new HashMap<String, DownloadThread>();
    private final Map<String, Future<?>> mFutures = new HashMap<String, Future<?>>();
    /**
     * Keyed by song id alone, so every bitrate of a song reports to one listener.
     */
    private final Map<Long, DownloadManager.DownloadProgressListener> mListeners =
            new HashMap<Long, DownloadManager.DownloadProgressListener>();
    /**
     * Pool size used when setThreadManager builds the pool, which happens lazily at the first
     * startThread.
     */
    private int mMaxDownloadingSize = 2;
    private ExecutorService mExecutor;

    /**
     * Runs on the main thread, so the table writes and listener calls for thread events all happen
     * there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DownloadEntry entry = (DownloadEntry) msg.obj;
            if (entry == null) {
                return;
            }
            // Looked up on each message, so a listener removed mid-download receives nothing
            // further.
            DownloadManager.DownloadProgressListener listener = mListeners.get(entry.mMusicId);
            ContentValues values = new ContentValues();
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Progress writes only current_bytes; the stored status is left as it is.
                    values.put("current_bytes", entry.mCurrentBytes);
                    updateRow(entry, values);
                    if (listener != null) {
                        listener.onDownloadProgressChanged(entry.mMusicId, entry.mCurrentBytes, entry.mTotalBytes);
                    }
                    break;
                case MSG_SUCCESS:
                case MSG_ERROR:
                    // Success stores STATUS_SUCCESS; an error stores whatever status code the
                    // thread put in arg2.
                    entry.mDownloadStatus = msg.what == MSG_SUCCESS ? DownloadEntry.STATUS_SUCCESS : msg.arg2;
                    // The running maps and the active flag are cleared before the row and the
                    // listener see the end, so a resume made from inside the listener can start a
                    // new thread.
                    finished(entry);
                    values.put("status", entry.mDownloadStatus);
                    values.put("current_bytes", entry.mCurrentBytes);
                    values.put("_data", entry.mData);
                    updateRow(entry, values);
                    if (listener != null) {
                        // On success, a last progress callback with the final byte count comes
                        // before the status change.
                        if (msg.what == MSG_SUCCESS) {
                            listener.onDownloadProgressChanged(entry.mMusicId, entry.mCurrentBytes, entry.mTotalBytes);
                        }
                        listener.onDownloadStatusChanged(entry.mMusicId, entry.mDownloadStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private DownloadController(Context context) {
        mContext = context;
        mDatabase = DBHelper.getInstance(context, "TingMp3DB.db", 2);
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /**
     * For example, song 123 at bitrate "128" gives "123_128"; a null bitrate gives "123_null".
     */
    private static String key(long musicId, String bitrate) {
        return musicId + "_" + bitrate;
    }

    /** Makes the pool that runs the download threads. */
    public synchronized void setThreadManager() {
        // A pool shut down by setMaxDownloadingSize is not reused; a new one of the current size
        // is made.
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(mMaxDownloadingSize);
        }
    }

    /** How many songs download at once (downloads already queued keep the old pool). */
    public synchronized void setMaxDownloadingSize(int maxSize) {
        // Zero, negative or unchanged sizes leave the pool as it is.
        if (maxSize <= 0 || maxSize == mMaxDownloadingSize) {
            return;
        }
        mMaxDownloadingSize = maxSize;
        if (mExecutor != null) {
            // shutdown lets threads already submitted to the old pool run to their end, and stop
            // can still cancel them through their stored futures.
            mExecutor.shutdown();
        }
        mExecutor = Executors.newFixedThreadPool(maxSize);
    }

    /**
     * Starts downloading the song at the bitrate: an entry already done or running is left alone, a
     * paused or failed one goes on from where it stopped.
     */
    public void addDownload(final long musicId, final String bitrate) {
        // Looks in memory and then in the table, so a download recorded before a restart is found
        // here and is not requested again.
        DownloadEntry existing = getDownloadEntry(musicId, bitrate);
        if (existing != null) {
            // Any status but success, with no thread running, starts a new thread for the same
            // entry; otherwise the call returns without any callback.
            if (existing.mDownloadStatus != DownloadEntry.STATUS_SUCCESS && !existing.mHasActiveThread) {
                startThread(existing);
            }
            return;
        }
        DataRequestThreadPool.submit(new Job() {
            private Music mMusic;

            @Override
            protected void run() {
                // A blocking call to the music API, made inside the job's run.
                mMusic = MusicManager.getInstance(mContext).getMusicSync(musicId, MusicManager.TYPE_DOWNLOAD, bitrate);
            }

            @Override
            protected void onPostRun() {
                MusicFile file = null;
                // Only the first file item of the song is used.
                if (mMusic != null && mMusic.isAvailable() && mMusic.getItems() != null && !mMusic.getItems().isEmpty()) {
                    file = mMusic.getItems().get(0);
                }
                // No song, an unavailable song, no items and an empty link all end here: the
                // listener gets STATUS_NO_LINK (404), and nothing is written to the table.
                if (file == null || TextUtil.isEmpty(file.mFileLink)) {
                    LogUtil.d(TAG, "no link for " + musicId + ": " + (mMusic == null ? null : mMusic.getErrorCode()));
                    DownloadManager.DownloadProgressListener listener = mListeners.get(musicId);
                    if (listener != null) {
                        listener.onDownloadStatusChanged(musicId, STATUS_NO_LINK);
                    }
                    return;
                }
                DownloadEntry entry = createEntry(musicId, bitrate, mMusic, file);
                // A null entry means the table insert failed; the listener is not told.
                if (entry != null) {
                    startThread(entry);
                }
            }
        });
    }

    private DownloadEntry createEntry(long musicId, String bitrate, Music music, MusicFile file) {
        DownloadEntry entry = new DownloadEntry();
        entry.mMusicId = musicId;
        entry.mBitrate = bitrate;
        entry.mTitle = music.mTitle;
        entry.mArtist = music.mArtist;
        entry.mAlbum = music.mAlbumTitle;
        entry.mUrl = file.mFileLink;
        entry.mPostFix = TextUtil.isEmpty(file.mFileExt) ? "mp3" : file.mFileExt;
        String name = TextUtil.isEmpty(music.mTitle) ? String.valueOf(musicId) : music.mTitle;
        if (!TextUtil.isEmpty(music.mArtist)) {
            name = name + "-" + music.mArtist;
        }
        // Characters not allowed in file names become underscores: title "AC/DC" with artist
        // "Live" gives "AC_DC-Live", and at bitrate "128" the save name becomes "AC_DC-Live_128".
        entry.mFileName = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        entry.mSaveName = entry.mFileName + "_" + bitrate;
        entry.mSavePath = DownloadHelper.getDirPath();
        try {
            // A size that can't be parsed, including a missing one, is stored as -1.
            entry.mTotalBytes = Long.parseLong(file.mFileSize);
        } catch (NumberFormatException e) {
            entry.mTotalBytes = -1;
        }
        ContentValues values = new ContentValues();
        values.put("song_id", musicId);
        values.put("bitrate", bitrate);
        values.put("url", entry.mUrl);
        values.put("track_title", entry.mTitle);
        values.put("artist", entry.mArtist);
        values.put("album", entry.mAlbum);
        values.put("postfix", entry.mPostFix);
        values.put("file_name", entry.mFileName);
        values.put("save_name", entry.mSaveName);
        values.put("save_path", entry.mSavePath);
        values.put("total_bytes", entry.mTotalBytes);
        values.put("current_bytes", 0);
        // The row starts with the entry's initial status and zero bytes; startThread marks the
        // entry running only in memory.
        values.put("status", entry.mDownloadStatus);
        values.put("added_time", System.currentTimeMillis());
        Uri row = mDatabase.insert(DBConfig.DownloadItemColumns.getContentUri(), values);
        if (row == null) {
            return null;
        }
        // The new row id is the last segment of the returned Uri; updateRow later addresses the
        // row by it.
        entry.mId = (int) ContentUris.parseId(row);
        synchronized (mEntries) {
            // Cached so that getDownloadEntry returns this object and not a fresh copy from the
            // table.
            mEntries.put(key(musicId, bitrate), entry);
        }
        return entry;
    }

    private synchronized void startThread(DownloadEntry entry) {
        setThreadManager();
        String key = key(entry.mMusicId, entry.mBitrate);
        DownloadThread thread = new DownloadThread(mContext, entry, mHandler);
        // The flag and the running status are set before submitting, so a later addDownload or
        // resumeDownload for this entry starts no second thread. The status is not written to the
        // row here.
        entry.mHasActiveThread = true;
        entry.mDownloadStatus = DownloadEntry.STATUS_RUNNING;
        mThreads.put(key, thread);
        // Any earlier thread or future under this key is overwritten in the maps.
        mFutures.put(key, mExecutor.submit(thread));
    }

    private synchronized void finished(DownloadEntry entry) {
        String key = key(entry.mMusicId, entry.mBitrate);
        // Called from the handler when a thread reports its end; it touches neither the row nor
        // the listener.
        mThreads.remove(key);
        mFutures.remove(key);
        entry.mHasActiveThread = false;
    }

    private synchronized void stop(DownloadEntry entry) {
        String key = key(entry.mMusicId, entry.mBitrate);
        DownloadThread thread = mThreads.remove(key);
        if (thread != null) {
            // The thread is told to stop itself; cancel(false) only keeps a still-queued task from
            // starting and does not interrupt one that is running.
            thread.cancelTask();
        }
        Future<?> future = mFutures.remove(key);
        if (future != null) {
            future.cancel(false);
        }
        entry.mHasActiveThread = false;
    }

    public void pauseDownload(long musicId, String bitrate) {
        DownloadEntry entry = getDownloadEntry(musicId, bitrate);
        // A finished download can't be paused; anything else, even one with no thread, is marked
        // paused in memory and in the row, and the listener is told at once.
        if (entry == null || entry.mDownloadStatus == DownloadEntry.STATUS_SUCCESS) {
            return;
        }
        stop(entry);
        entry.mDownloadStatus = DownloadEntry.STATUS_PAUSED;
        ContentValues values = new ContentValues();
        values.put("status", entry.mDownloadStatus);
        updateRow(entry, values);
        notifyStatus(entry);
    }

    public void resumeDownload(long musicId, String bitrate) {
        DownloadEntry entry = getDownloadEntry(musicId, bitrate);
        // Running and finished downloads are ignored; the listener hears the running status right
        // after the thread is submitted.
        if (entry == null || entry.mDownloadStatus == DownloadEntry.STATUS_SUCCESS || entry.mHasActiveThread) {
            return;
        }
        startThread(entry);
        notifyStatus(entry);
    }

    /** Stops the download, drops its row, and deletes its partial and finished files. */
    public void deleteDownload(long musicId, String bitrate) {
        DownloadEntry entry = getDownloadEntry(musicId, bitrate);
        if (entry == null) {
            return;
        }
        stop(entry);
        // The row is removed by its _id and then the cached entry, so a later getDownloadEntry
        // finds nothing.
        mDatabase.delete(DBConfig.DownloadItemColumns.getContentUri(), "_id=?",
                new String[] {String.valueOf(entry.mId)});
        synchronized (mEntries) {
            mEntries.remove(key(musicId, bitrate));
        }
        // The partial file is saveName.temp in the entry's save directory, or in DEFAULT_DL_SUBDIR
        // when none is stored; the finished file is the path in mData, if there is one.
        String path = TextUtil.isEmpty(entry.mSavePath) ? DownloadHelper.DEFAULT_DL_SUBDIR : entry.mSavePath;
        new File(path, entry.mSaveName + ".temp").delete();
        if (!TextUtil.isEmpty(entry.mData)) {
            new File(entry.mData).delete();
        }
    }

    /** The download of the song at the bitrate, from memory or the download table; null if there is none. */
    public DownloadEntry getDownloadEntry(long musicId, String bitrate) {
        String key = key(musicId, bitrate);
        synchronized (mEntries) {
            DownloadEntry entry = mEntries.get(key);
            if (entry != null) {
                return entry;
            }
        }
        // Not in memory: the first row matching the song id and bitrate is read.
        Cursor cursor = mDatabase.query(DBConfig.DownloadItemColumns.getContentUri(), null,
                "song_id=? AND bitrate=?", new String[] {String.valueOf(musicId), bitrate}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadEntry entry = new DownloadEntry();
            entry.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            entry.mMusicId = musicId;
            entry.mBitrate = bitrate;
            entry.mUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            entry.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("track_title"));
            entry.mArtist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
            entry.mAlbum = cursor.getString(cursor.getColumnIndexOrThrow("album"));
            entry.mPostFix = cursor.getString(cursor.getColumnIndexOrThrow("postfix"));
            entry.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
            entry.mSaveName = cursor.getString(cursor.getColumnIndexOrThrow("save_name"));
            entry.mSavePath = cursor.getString(cursor.getColumnIndexOrThrow("save_path"));
            entry.mData = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            entry.mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
            entry.mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
            entry.mDownloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            // No thread of this process can be running an entry just read from the table, so
            // showing it as paused lets addDownload and resumeDownload start it again.
            if (entry.mDownloadStatus == DownloadEntry.STATUS_RUNNING) {
                // the process ended while it ran
                entry.mDownloadStatus = DownloadEntry.STATUS_PAUSED;
            }
            synchronized (mEntries) {
                // Later calls get this same object from memory.
                mEntries.put(key, entry);
            }
            return entry;
        } finally {
            cursor.close();
        }
    }

    public void addListener(long musicId, DownloadManager.DownloadProgressListener listener) {
        // Replaces any listener already set for this song id.
        mListeners.put(musicId, listener);
    }

    public void removeListener(long musicId) {
        // Later events for this song, at any bitrate, go unreported.
        mListeners.remove(musicId);
    }

    private void notifyStatus(DownloadEntry entry) {
        DownloadManager.DownloadProgressListener listener = mListeners.get(entry.mMusicId);
        if (listener != null) {
            listener.onDownloadStatusChanged(entry.mMusicId, entry.mDownloadStatus);
        }
    }

    private void updateRow(DownloadEntry entry, ContentValues values) {
        // Every row update is stamped with last_mod and addressed by the row's _id appended to the
        // table Uri, so no selection is needed.
        values.put("last_mod", System.currentTimeMillis());
        mDatabase.update(ContentUris.withAppendedId(DBConfig.DownloadItemColumns.getContentUri(), entry.mId),
                values, null, null);
    }
}

/*
 * Public facade over DownloadController for adding, deleting, pausing, resuming and querying song
 * downloads, plus listener registration and opening or closing the download database. Each
 * per-song method first returns early for an id that Music.isValidId rejects. It then maps the
 * download type to a bitrate: type 2 forces "1000", type 3 forces "2000", and any other type keeps
 * the caller's bitrate. The singleton's constructor builds the controller and calls
 * setThreadManager on it once, before any request reaches it.
 */
package com.baidu.music.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.download.DownloadController;
import com.baidu.music.download.DownloadHelper;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.model.Music;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

/**
 * 下载管理类，用于和调用者进行交互
 */
public class DownloadManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    private static volatile DownloadManager instance;
    private static String TAG = "DownloadManager";
    /**
     * Assigned once in the constructor; every download operation below goes through it.
     */
    private DownloadController mDownloadController;
    
    /** 默认下载音质 */
    private static final String DEFAULT_DOWNLOAD_BITRATE = "128";
    
    /**
     * Type 1 keeps the caller's bitrate; types 2 and 3 are replaced by the two lossless bitrate
     * strings below.
     */
    public static final int DOWNLOAD_TYPE_DEFAULT = 1;
    public static final int DOWNLOAD_TYPE_LOSSLESS = 2;
    public static final int DOWNLOAD_TYPE_LOSSLESS_EXP = 3;
    public static final String LOSSLESS_DOWNLOAD_BITRATE = "1000";
    public static final String LOSSLESS_DOWNLOAD_EXPERIENCE = "2000";

    public static DownloadManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager(context);
            }
        }
        return instance;
    }

    protected DownloadManager(Context context) {
        mDownloadController = DownloadController.getInstance(context);
        // Runs once per process, because the constructor only runs when the singleton is first
        // created.
        mDownloadController.setThreadManager();
    }

    /**
     * 添加下载任务
     * 
     * @param musicId
     * @param downloadBitrate
     * @param downloadType
     */
    public void addDownload(long musicId, String downloadBitrate, int downloadType) {

        LogUtil.d(TAG, "in addDownload musicId = " + musicId + " bitrate = " + downloadBitrate);
        if (!Music.isValidId(musicId)) {
            return;
        }
        // Unlike delete, pause and resume, this does not reject an empty bitrate. For example,
        // addDownload(42, "320", 2) reaches the controller as (42, "1000"), while type 1 passes
        // "320" through.
        if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
            downloadBitrate = LOSSLESS_DOWNLOAD_BITRATE;
        } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
            downloadBitrate = LOSSLESS_DOWNLOAD_EXPERIENCE;
        }

        mDownloadController.addDownload(musicId, downloadBitrate);
    }

    /**
     * 设置最大下载数量，再次调用可进行更新
     * @param maxSize
     */
    public void setMaxDownloadingSize(int maxSize){
        if(mDownloadController == null){
            return;
        }
        // No range check happens here; any int, zero or negative included, goes straight to the
        // controller.
        mDownloadController.setMaxDownloadingSize(maxSize);
    }
    
    /**
     * 删除下载任务
     * 
     * @param musicId
     * @param bitrate
     * @param downloadType
     */
    public void deleteDownload(long musicId, String bitrate, int downloadType) {
        LogUtil.d(TAG, "in deleteDownload musicId = " + musicId + " bitrate = " + bitrate);
        if (!Music.isValidId(musicId)) {
            return;
        }
        // An empty bitrate ends the call even for the lossless types, whose bitrate would be
        // replaced just below.
        if (TextUtil.isEmpty(bitrate)) {
            return;
        }
        if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
            bitrate = LOSSLESS_DOWNLOAD_BITRATE;
        } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
            bitrate = LOSSLESS_DOWNLOAD_EXPERIENCE;
        }

        mDownloadController.deleteDownload(musicId, bitrate);
    }

    /**
     * 暂停下载
     * 
     * @param musicId
     * @param bitrate
     * @param downloadType
     */
    public void pauseDownload(final long musicId, String bitrate, int downloadType) {
        // Same id check, empty-bitrate check and type mapping as deleteDownload, so equal
        // arguments address the same entry.
        LogUtil.d(TAG, "in pauseDownload musicId = " + musicId + " bitrate = " + bitrate);
        if (!Music.isValidId(musicId)) {
            return;
        }
        if (TextUtil.isEmpty(bitrate)) {
            return;
        }
        if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
            bitrate = LOSSLESS_DOWNLOAD_BITRATE;
        } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
            bitrate = LOSSLESS_DOWNLOAD_EXPERIENCE;
        }

        mDownloadController.pauseDownload(musicId,bitrate);
    }

    /**
     * 恢复下载
     * 
     * @param musicId
     * @param bitrate
     * @param downloadType
     */
    public void resumeDownload(final long musicId, String bitrate, int downloadType) {
        // Validates and maps exactly like pauseDownload, so a resume targets the entry that the
        // matching pause addressed.
        LogUtil.d(TAG, "in resumeDownload musicId = " + musicId + " bitrate = " + bitrate);
        if (!Music.isValidId(musicId)) {
            return;
        }
        if (TextUtil.isEmpty(bitrate)) {
            return;
        }
        if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
            bitrate = LOSSLESS_DOWNLOAD_BITRATE;
        } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
            bitrate = LOSSLESS_DOWNLOAD_EXPERIENCE;
        }

        mDownloadController.resumeDownload(musicId,bitrate);
    }

    public void setSavePath(String path) {
        // A static setting in DownloadHelper, so it is not tied to this manager instance.
        DownloadHelper.setDirPath(path);
    }

    /**
     * 获取下载音乐信息
     * 
     * @param musicId
     */
    public DownloadEntry getDownloadEntryInfo(long musicId, String bitrate, int downloadType) {
        LogUtil.d(TAG, "in getDownloadEntryInfo musicId = " + musicId + "bitrate:" + bitrate);
        if (!Music.isValidId(musicId)) {
            return null;
        }
        // Returns null for an invalid id or an empty bitrate before asking the controller.
        // Lossless types then query by their fixed bitrate, so (42, "128", 3) looks up (42,
        // "2000").
        if (TextUtils.isEmpty(bitrate)) {
            return null;
        }
        if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
            return mDownloadController.getDownloadEntry(musicId,
                    LOSSLESS_DOWNLOAD_BITRATE);
        } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
            return mDownloadController.getDownloadEntry(musicId,
                    LOSSLESS_DOWNLOAD_EXPERIENCE);
        }
        return mDownloadController.getDownloadEntry(musicId,bitrate);
    }

    /**
     * 添加下载监听器
     * 
     * @param musicId
     * @param listener
     */
    public void addDownloadListener(final long musicId, DownloadProgressListener listener) {
        LogUtil.d(TAG, "in addListener musicId =" + musicId);
        if (!Music.isValidId(musicId)) {
            return;
        }
        // A null listener is ignored; registration is keyed by music id alone, not by bitrate.
        if (listener == null) {
            return;
        }
        mDownloadController.addListener(musicId, listener);
    }

    /**
     * 删除下载监听器
     * 
     * @param musicId
     */
    public void deleteDownloadListener(final long musicId) {
        LogUtil.d(TAG, "in deleteDownloadListener musicId =" + musicId);
        if (!Music.isValidId(musicId)) {
            return;
        }
        // Removes by music id only; no listener object is passed.
        mDownloadController.removeListener(musicId);
    }

    /**
     * 关闭下载数据库
     * 
     * @param context
     */
    public void closeDownloadDB(Context context) {
        // Uses the same DBHelper.getInstance arguments as openDownloadDB, so closing and opening
        // target the same database name.
        DBHelper.getInstance(context, "TingMp3DB.db", 2)
                .closeDataBase();
    }

    /**
     * 打开下载数据库
     * 
     * @param context
     */
    public void openDownloadDB(Context context) {
        DBHelper.getInstance(context, "TingMp3DB.db", 2)
                .openDataBase();
    }

    /**
     * 下载回调监听器
     */
    public interface DownloadProgressListener {
        void onDownloadStatusChanged(long musicId, int status);

        void onDownloadProgressChanged(long musicId, long recievedSize, long totalSize);
    }
}

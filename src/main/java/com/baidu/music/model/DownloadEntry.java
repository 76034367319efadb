package com.baidu.music.model;

/**
 * One song download: the row of the download table, where the file goes, and how far it has got.
 * Status values follow the download table: 190 pending, 192 running, 193 paused, 200 done, 4xx errors.
 */
public class DownloadEntry {

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;

    /** Row id in the download table. */
    public int mId;
    public long mMusicId;
    public String mBitrate;
    public String mTitle;
    public String mArtist;
    public String mAlbum;
    /** Link of the file. */
    public String mUrl;
    /** Name of the finished file, without extension. */
    public String mFileName;
    public String mSavePath;
    /** Name of the file while it downloads (".temp" is added). */
    public String mSaveName;
    /** Extension of the finished file ("mp3", "flac"). */
    public String mPostFix;
    /** Path of the finished file. */
    public String mData;
    public long mTotalBytes = -1;
    public long mCurrentBytes;
    public int mDownloadStatus = STATUS_PENDING;
    public boolean isRunning;
    public boolean mHasActiveThread;

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    @Override
    public String toString() {
        return "DownloadEntry [mId=" + mId + ", mMusicId=" + mMusicId + ", mBitrate=" + mBitrate + ", mData="
                + mData + ", mCurrentBytes=" + mCurrentBytes + ", mTotalBytes=" + mTotalBytes
                + ", mDownloadStatus=" + mDownloadStatus + "]";
    }
}

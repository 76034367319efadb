/*
 * Scans MediaStore's external files table on a background thread for images, videos or both,
 * newest first by date added, and posts the result to the main thread. The result list starts with
 * one folder that holds every item found and is marked checked. One folder per parent directory
 * follows, in the order each directory first appears. Rows without a path, or whose file no longer
 * exists, are skipped.
 */
package com.obvadex.renren.android.lib.camera.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.obvadex.renren.android.lib.camera.beans.LocalMediaFolderInfoBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.listeners.OnLoadLocalMediaListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取本地相册：按时间倒序，第一个文件夹为“全部”，其后按所在目录分组
 */
public class LocalMediaUtils {

    /**
     * 选择类型：0 图片和视频，1 只有图片，2 只有视频
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Single instance, created lazily by the synchronized getInstance.
     */
    private static LocalMediaUtils mLocalMediaUtils;
    /**
     * Bound to the main looper, so both listener callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocalMediaUtils() {
    }

    public static synchronized LocalMediaUtils getInstance() {
        if (mLocalMediaUtils == null) {
            mLocalMediaUtils = new LocalMediaUtils();
        }
        return mLocalMediaUtils;
    }

    public void loadAllLocalMediaData(final Context context, final int checkType, final OnLoadLocalMediaListener listener) {
        // Only the application context goes to the worker thread, so a calling activity is not
        // held while the query runs.
        final Context appContext = context.getApplicationContext();
        // Each call starts its own thread, so overlapping calls run in parallel and each one
        // reports to its own listener.
        new Thread(() -> {
            try {
                final ArrayList<LocalMediaFolderInfoBean> folders = query(appContext, checkType);
                mHandler.post(() -> listener.onLoadFinish(folders));
            } catch (RuntimeException e) {
                e.printStackTrace();
                mHandler.post(listener::onLoadError);
            }
        }, "LocalMediaUtils").start();
    }

    private ArrayList<LocalMediaFolderInfoBean> query(Context context, int checkType) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION};
        String selection;
        // Any checkType other than 1 or 2, not just 0, selects both images and videos.
        if (checkType == TYPE_IMAGE) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (checkType == TYPE_VIDEO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        LocalMediaFolderInfoBean all = new LocalMediaFolderInfoBean();
        all.mLocalMediaInfoBeanList = new ArrayList<>();
        all.isCheck = true;
        Map<String, LocalMediaFolderInfoBean> byDir = new LinkedHashMap<>();
        // try-with-resources closes the cursor even if reading throws. The column indices below
        // follow the projection order.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop, giving a list that holds only the empty all-media
            // folder.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path or a missing file are dropped from every folder.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                LocalMediaInfoBean bean = new LocalMediaInfoBean();
                bean.path = path;
                // Any media type other than video is stored as IMAGE.
                bean.mMediaType = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? MediaType.VIDEO : MediaType.IMAGE;
                bean.pictureType = cursor.getString(2);
                bean.fileSize = cursor.getLong(3);
                bean.width = cursor.getInt(4);
                bean.height = cursor.getInt(5);
                bean.duration = cursor.getLong(6);
                all.mLocalMediaInfoBeanList.add(bean);
                File dir = new File(path).getParentFile();
                // A path with no parent directory gets a blank folder path and name.
                String dirPath = dir == null ? "" : dir.getAbsolutePath();
                // Example: newest-first rows /a/x.jpg, /b/y.mp4 and /a/z.jpg give folder /a
                // holding x and z, and folder /b holding y. LinkedHashMap keeps /a before /b
                // because /a appeared first.
                LocalMediaFolderInfoBean folder = byDir.get(dirPath);
                if (folder == null) {
                    folder = new LocalMediaFolderInfoBean();
                    folder.fileFolderPath = dirPath;
                    folder.fileFolderName = dir == null ? "" : dir.getName();
                    // Rows arrive newest first, so the first item seen in a folder is its newest.
                    folder.firstMediaPath = path;
                    folder.mLocalMediaInfoBeanList = new ArrayList<>();
                    byDir.put(dirPath, folder);
                }
                folder.mLocalMediaInfoBeanList.add(bean);
            }
        }
        // With no items, the all-media folder keeps firstMediaPath unset.
        if (!all.mLocalMediaInfoBeanList.isEmpty()) {
            all.firstMediaPath = all.mLocalMediaInfoBeanList.get(0).path;
        }
        ArrayList<LocalMediaFolderInfoBean> folders = new ArrayList<>();
        // The all-media folder is always at index 0, ahead of the directory folders.
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }
}

/*
 * Registers an existing file in the system media store by inserting a row of MediaStore columns
 * through the ContentResolver, one method for images and one for videos. Both read the file's name
 * and length from disk at call time, so the file should be fully written first. Only a row is
 * inserted at the given path; the file itself is not moved.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * description : 把保存的图片、视频登记到系统相册
 */
public class AlbumNotifyHelper {

    public static void insertImageToMediaStore(Context context, String filePath, long createTime) {
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // createTime is in milliseconds while these date columns take seconds, so 1,500,000 ms is
        // stored as 1500.
        values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
        // Only a ".png" suffix, in any letter case, gives image/png; every other extension, such
        // as ".webp", is labelled image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, filePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * @param duration 视频时长（毫秒）
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, long duration) {
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}

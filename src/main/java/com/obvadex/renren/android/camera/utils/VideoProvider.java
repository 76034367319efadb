/*
 * Reads every row of the external video media store, sorted by date added with the newest first,
 * into one Video object per row. A failed query or read is printed and the videos gathered so far
 * are returned, so callers get an empty or partial list instead of an exception. The cursor is
 * closed in every case.
 */
package com.obvadex.renren.android.camera.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obvadex.renren.android.camera.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device's media store, newest first.
 */
public class VideoProvider implements AbstructProvider {

    private final Context mContext;

    public VideoProvider(Context context) {
        mContext = context;
    }

    @Override
    public List<Video> getList() {
        List<Video> list = new ArrayList<>();
        // The order of these columns fixes the cursor indices 0 to 8 read below, so reordering one
        // without the other puts values into the wrong fields.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor ends the loop at once and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                Video video = new Video();
                video.id = cursor.getLong(0);
                video.title = cursor.getString(1);
                video.album = cursor.getString(2);
                video.artist = cursor.getString(3);
                video.displayName = cursor.getString(4);
                video.mimeType = cursor.getString(5);
                video.path = cursor.getString(6);
                video.duration = cursor.getLong(7);
                video.size = cursor.getLong(8);
                list.add(video);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

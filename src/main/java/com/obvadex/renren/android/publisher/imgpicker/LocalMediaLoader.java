/*
 * load() does the work synchronously. It picks the media-type filter from the type given at
 * construction and queries the external files collection, sorted by date added in descending
 * order. Each readable row goes both into one combined folder and into a folder for its directory,
 * kept in a LinkedHashMap. loadAllMedia() runs load() on a new thread for each call and posts the
 * list back through a Handler on the main looper. When no row survives, the list is empty rather
 * than holding an empty combined folder.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and/or videos from the media store, newest first, on a worker
 * thread, and hands the folders to the listener on the main thread. The first folder holds all
 * media; the others hold the media of one directory each.
 */
public class LocalMediaLoader {

    /**
     * TYPE_IMAGE and TYPE_VIDEO each select one media type; TYPE_ALL and any other value select
     * both.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /** Name of the folder that holds every loaded item. */
    public static final String ALL_FOLDER_NAME = "所有照片";

    /**
     * Receives an empty list when nothing was found or the query failed.
     */
    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    private final Context mContext;
    private final int mType;

    public LocalMediaLoader(Context context, int type) {
        // The application context is kept when there is one, so the worker thread does not hold on
        // to a screen's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mType = type;
    }

    /**
     * Every call starts a separate thread that cannot be cancelled, so two calls deliver two
     * lists; a null listener just drops the result.
     */
    public void loadAllMedia(final LocalMediaLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMediaFolder> folders = load();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loadComplete(folders);
                        }
                    }
                });
            }
        }, "LocalMediaLoader").start();
    }

    List<LocalMediaFolder> load() {
        Uri uri = MediaStore.Files.getContentUri("external");
        // The order of these columns fixes the cursor indices read below: 0 path, 1 MIME type, 2
        // width, 3 height, 4 duration, 5 size.
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Video.VideoColumns.DURATION, MediaStore.Files.FileColumns.SIZE};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args;
        if (mType == TYPE_IMAGE) {
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else if (mType == TYPE_VIDEO) {
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            // The two placeholders take the arguments in order, image then video.
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }
        LocalMediaFolder all = new LocalMediaFolder(ALL_FOLDER_NAME, "");
        // Insertion order is kept and rows arrive newest first, so each directory's folder sits at
        // the position of its newest item.
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, projection, selection, args,
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped, so neither
                // folder counts them.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String mime = cursor.getString(1);
                LocalMedia media = new LocalMedia(path, cursor.getLong(4), 0, mime, cursor.getInt(2), cursor.getInt(3));
                // The mimeType field is overwritten with 1 for images and 2 otherwise, based on
                // the item's isImage flag.
                media.mimeType = media.isImage ? 1 : 2;
                media.fileSize = cursor.getLong(5);
                // The same LocalMedia object goes into the combined folder and into its directory
                // folder, so a change to it shows in both.
                all.images.add(media);
                File dir = new File(path).getParentFile();
                // Paths without a parent all fall into one folder keyed by "" with an empty name.
                String dirPath = dir != null ? dir.getAbsolutePath() : "";
                LocalMediaFolder folder = byDir.get(dirPath);
                if (folder == null) {
                    folder = new LocalMediaFolder(dir != null ? dir.getName() : "", dirPath);
                    byDir.put(dirPath, folder);
                }
                folder.images.add(media);
            }
        } catch (Exception e) {
            // An exception ends the loop but keeps the items already read; the finally block still
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<LocalMediaFolder> folders = new ArrayList<>();
        if (all.images.isEmpty()) {
            return folders;
        }
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }
}

package com.obvadex.renren.android.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.meltavex.videoaudio.sdk.FFmpegProgram;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The phone's media store (authority "media") for the pickers' tests: the photos and videos a test put on the
 * phone, with the columns Android's media store keeps for them, queried as Android queries them (the selection
 * within parentheses, the sort order as given).
 */
public class PhoneMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    /** Installs the store with no files and answers it. */
    public static PhoneMediaStore install() {
        return Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String columns = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER,"
                + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER";
        db.execSQL("CREATE TABLE images (" + columns + ")");
        db.execSQL("CREATE TABLE video (" + columns + ")");
        return true;
    }

    /** A photo (a JPEG or PNG) put on the phone at the time; answers its id. */
    public long addImage(File file, String mime, int width, int height, long takenMs) {
        return add("images", file, mime, width, height, takenMs, 0);
    }

    /** A video put on the phone at the time, with its length and size as ffprobe reads them; answers its id. */
    public long addVideo(File file, long takenMs) {
        FFmpegProgram.Info info = FFmpegProgram.probe(file.getPath());
        return add("video", file, "video/mp4", info.width, info.height, takenMs, info.durationMs);
    }

    private long add(String table, File file, String mime, int width, int height, long takenMs, long durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mime);
        values.put("_size", file.length());
        values.put("datetaken", takenMs);
        values.put("date_added", takenMs / 1000);
        values.put("date_modified", takenMs / 1000);
        values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("width", width);
        values.put("height", height);
        values.put("orientation", 0);
        values.put("duration", durationMs);
        return db.insert(table, null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = uri.getPathSegments().contains("video") ? "video" : "images";
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM " + table
                + (TextUtils.isEmpty(selection) ? "" : " WHERE (" + selection + ")")
                + (TextUtils.isEmpty(order) ? "" : " ORDER BY " + order);
        return db.rawQuery(sql, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

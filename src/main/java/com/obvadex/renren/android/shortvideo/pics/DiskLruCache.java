/*
 * Stores bitmaps as JPEG files whose names are a fixed prefix plus an MD5 hex of the key, and
 * keeps the total byte size in memory. The constructor rebuilds the index and size from prefixed
 * files already in the directory, in listing order. put writes a file, adjusts the size, then trim
 * deletes the least recently used files until the total fits. get and containsKey derive the same
 * name and look it up. Every method that touches the map locks the instance.
 */
package com.obvadex.renren.android.shortvideo.pics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept as JPEG files in one directory, one file per key; when the files exceed maxSize
 * bytes the least recently used are deleted.
 */
public class DiskLruCache {

    private static final String PREFIX = "cache_";

    private final File mDir;
    private final long mMaxSize;
    private long mSize;
    /**
     * Access-ordered map, so get, including the lookups in containsKey and get, moves an entry to
     * the end and iteration starts at the least recently used.
     */
    private final LinkedHashMap<String, File> mFiles = new LinkedHashMap<>(32, 0.75f, true);

    /** The cache in dir, or null when the directory cannot be made or written. */
    public static DiskLruCache openCache(File dir, long maxSize) {
        if (dir == null) {
            return null;
        }
        // mkdirs is tried only when the directory is missing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (!dir.isDirectory() || !dir.canWrite()) {
            return null;
        }
        return new DiskLruCache(dir, maxSize);
    }

    private DiskLruCache(File dir, long maxSize) {
        mDir = dir;
        mMaxSize = maxSize;
        File[] existing = dir.listFiles();
        if (existing != null) {
            for (File file : existing) {
                if (file.getName().startsWith(PREFIX)) {
                    mFiles.put(file.getName(), file);
                    mSize += file.length();
                }
            }
        }
    }

    public synchronized boolean containsKey(String key) {
        File file = mFiles.get(fileName(key));
        return file != null && file.exists();
    }

    public synchronized Bitmap get(String key) {
        File file = mFiles.get(fileName(key));
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        String name = fileName(key);
        File file = new File(mDir, name);
        // Read before the write overwrites the file. Replacing a 10000-byte file with a 12000-byte
        // one nets a size change of +2000.
        long oldLength = mFiles.containsKey(name) ? file.length() : 0;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        File old = mFiles.put(name, file);
        if (old != null) {
            mSize -= oldLength;
        }
        mSize += file.length();
        trim();
    }

    private void trim() {
        java.util.Iterator<Map.Entry<String, File>> it = mFiles.entrySet().iterator();
        // The loop can reach the newest entry too, so a file larger than mMaxSize on its own is
        // deleted straight after put.
        while (mSize > mMaxSize && it.hasNext()) {
            File eldest = it.next().getValue();
            mSize -= eldest.length();
            eldest.delete();
            it.remove();
        }
    }

    static String fileName(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Sixteen digest bytes become 32 hex digits after the prefix. key must be non-null
            // here, so get and containsKey need a non-null key.
            byte[] digest = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(PREFIX);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Fallback names use the key's hashCode in hex, so two keys with the same hash share a
            // file.
            return PREFIX + Integer.toHexString(key.hashCode());
        }
    }
}

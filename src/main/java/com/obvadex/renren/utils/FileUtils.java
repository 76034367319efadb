/*
 * Static file helpers that report failure as false or null instead of throwing. Copying first
 * makes the target's folder, then streams the file in 8 KB chunks. Deletion works depth first, so
 * each folder is emptied before its own delete. Several public methods are aliases that forward to
 * exist, copyFile or delete, and the private close helper swallows close errors so cleanup never
 * replaces the result.
 */
package com.obvadex.renren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: existence, copying and (recursive) deletion.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True for a non-empty path that names an existing file or folder.
     */
    public static boolean exist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exist(path);
    }

    /**
     * Copies a file, making the target's folder when needed; false when it fails.
     */
    public static boolean copyFile(File from, File to) {
        // isFile is false for folders and missing paths, so only a regular file is ever copied.
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        // Short-circuiting means mkdirs runs only when the folder is missing, and a mkdirs failure
        // ends the copy before the target is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            // read gives -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyFile(String from, String to) {
        return from != null && to != null && copyFile(new File(from), new File(to));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the folder can't be read; the loop is then skipped, and
            // the final delete fails if the folder is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child's result is ignored. A child that stays behind makes the parent's
                    // delete below return false.
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        // A null or empty path gives false before any File is made.
        return path != null && path.length() > 0 && delete(new File(path));
    }

    public static boolean deletefile(String path) {
        return deleteFile(path);
    }

    /**
     * Names of the folders directly inside path; null when path is no folder.
     */
    public static List<String> getSubDirs(String path) {
        // listFiles gives null both when path is not a folder and on a read error, so both cases
        // return null.
        File[] children = path == null ? null : new File(path).listFiles();
        if (children == null) {
            return null;
        }
        List<String> dirs = new ArrayList<String>();
        for (File child : children) {
            if (child.isDirectory()) {
                dirs.add(child.getName());
            }
        }
        return dirs;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

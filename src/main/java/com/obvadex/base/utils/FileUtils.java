/*
 * Singleton file helper that builds paths under the external storage root, checks for, creates and
 * deletes files, and reads the app's display name through the context held by
 * ObvaDexBaseModuleHelper.
 */
package com.obvadex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    private static FileUtils sInstance;

    private FileUtils() {
    }

    /**
     * Lazy double-checked singleton shared by all callers.
     */
    public static FileUtils instance() {
        if (sInstance == null) {
            synchronized (FileUtils.class) {
                if (sInstance == null) {
                    sInstance = new FileUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 外部存储根目录
     */
    public String getSDFilePaht() {
        // Absolute path of the primary external storage root that the other helpers build paths
        // under.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public boolean isFileExist(String path) {
        // A null path gives false instead of an exception.
        return path != null && new File(path).exists();
    }

    public boolean creatDir(String path) {
        File dir = new File(path);
        // Returns true when the path already exists, even if it is a file; otherwise mkdirs
        // creates any missing parent directories too.
        return dir.exists() || dir.mkdirs();
    }

    public boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory, a missing path or a failed delete all
        // return false.
        return file.isFile() && file.delete();
    }

    /**
     * 在外部存储根目录下建 App 目录
     */
    public void initFileDir(String dirName) {
        // The result of creating the directory is not checked, so a failure goes unnoticed by the
        // caller.
        creatDir(getSDFilePaht() + File.separator + dirName);
    }

    public String getAppName() {
        // Depends on the module helper already holding a context; without one the name is an empty
        // string.
        Context context = ObvaDexBaseModuleHelper.instance().getContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when the package manager gives no label.
        return label == null ? context.getPackageName() : label.toString();
    }
}

/*
 * Lazily created singleton with helpers for the app cache directory, existence checks, and
 * creating a file together with its parent folders.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * description : 文件与缓存目录
 */
public class FileUtils {

    private static FileUtils mFileUtils;

    private FileUtils() {
    }

    public static synchronized FileUtils getInstance() {
        if (mFileUtils == null) {
            mFileUtils = new FileUtils();
        }
        return mFileUtils;
    }

    /**
     * @return 外部缓存目录（不可用时为内部缓存目录）的路径
     */
    public String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public boolean fileIsExist(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 确保文件所在目录存在，文件不存在时创建空文件
     */
    public void checkLocalFilePath(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A missing parent folder that mkdirs cannot create stops the method with IOException
        // before any file is attempted.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // An existing path is left untouched; otherwise an empty file is created, so on a normal
        // return the path exists.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }
}

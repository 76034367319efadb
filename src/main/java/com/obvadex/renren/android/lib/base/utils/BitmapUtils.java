/*
 * Lazily created singleton that writes a Bitmap to a file, with a form that returns the path and a
 * callback form built on top of it.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * description : 图片保存
 */
public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();
    private static BitmapUtils mBitmapUtils;

    private BitmapUtils() {
    }

    public static synchronized BitmapUtils getInstance() {
        if (mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils();
        }
        return mBitmapUtils;
    }

    /**
     * 把图片按格式与质量写入文件
     *
     * @return 写入成功返回文件路径，失败返回 null
     */
    public String saveBitmapFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || filePath == null) {
            return null;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // If the folders cannot be made, opening the stream throws FileNotFoundException, which is
        // an IOException, and the method returns null.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // A false from compress means encoding failed; null is returned and try-with-resources
            // still closes the stream. PNG is lossless, so quality has no effect for it.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "saveBitmapFile failed: " + filePath, e);
            return null;
        }
    }

    /**
     * 写入文件后回调结果
     */
    public void saveBitmapFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality, OnSaveFileListener onSaveFileListener) {
        String path = saveBitmapFile(bitmap, filePath, format, quality);
        // The save runs synchronously on the calling thread even with no listener, so any callback
        // fires before this method returns.
        if (onSaveFileListener == null) {
            return;
        }
        if (path != null) {
            onSaveFileListener.onSuccess();
        } else {
            onSaveFileListener.onFailure();
        }
    }
}

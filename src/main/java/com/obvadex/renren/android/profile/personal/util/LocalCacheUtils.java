/*
 * Caches bitmaps as JPEG files in a "doing" folder under the gallery cache directory, naming each
 * file after the MD5 of its URL so that one URL always maps to one file. A lazily built singleton
 * exposes a read path, which decodes the file, and a write path, which hands saving to ImageUtil.
 * Both paths catch every exception and print it instead of passing it to the caller, so a failed
 * read shows up only as a null bitmap.
 */
package com.obvadex.renren.android.profile.personal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvadex.renren.common.utils.Md5Utils;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * @describe 图片本地缓存
 */

public class LocalCacheUtils {

    /**
     * Evaluated once when the class loads; the trailing slash lets setBitmapToLocal append a file
     * name by plain concatenation.
     */
    public static final String CACHE_PATH = MultiImageManager.getCacheDir()+"/doing/"; //设置保存路径

    private static LocalCacheUtils mInstance;

    private LocalCacheUtils(){}

    public static LocalCacheUtils getInstance(){
        // The null check is repeated inside the lock so that a thread which waited for it does not
        // build a second instance.
        if (mInstance == null){
            synchronized (LocalCacheUtils.class){
                if (mInstance == null){
                    mInstance = new LocalCacheUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns null when no file exists for the URL, when the stream cannot be opened, or when the
     * file does not decode as a bitmap.
     */
    public Bitmap getBitmapFromLocal(String url){
        try {
            String fineName = Md5Utils.getInstance().getMD5(url)+".jpg";
            File file = new File(CACHE_PATH,fineName);
            if (!file.exists()){
                // Only the folder is created here, so for a missing file the next line throws, the
                // catch prints it and the method returns null.
                file.getParentFile().mkdirs();
            }
            FileInputStream in = new FileInputStream(file);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void setBitmapToLocal(String url, Bitmap bitmap){
        try {
            String fineName = Md5Utils.getInstance().getMD5(url)+".jpg";
            // Builds the same MD5 name as the read side, so getBitmapFromLocal with the same URL
            // finds this file.
            ImageUtil.saveBitmap(bitmap,CACHE_PATH+fineName,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 删除文件方法 */
    public void deleteFile() {

        File file = new File(CACHE_PATH);
        /** 获取文件属性isFile方法判断是否为文件，是则执行删除操作，不是文件则删除失败 */
        if (file.isFile() && file.exists()) {

            /** 删除文件操作 */
            file.delete();
        }
    }

}

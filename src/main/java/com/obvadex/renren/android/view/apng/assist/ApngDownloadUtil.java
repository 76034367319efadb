/*
 * Maps APNG or GIF URLs to cache files under the "apng/.nomedia/" directory, naming each file by
 * the MD5 of its URL. A download usually goes to a path from getTmpFileCachePath through
 * getApngPath. saveDownloadFile then renames the finished file to the path from getFileCachePath,
 * and checkFileExist looks for that same path. The cleanup methods remove the "exact" subdirectory
 * and any leftover files whose names carry the temp prefix.
 */
package com.obvadex.renren.android.view.apng.assist;

import android.text.TextUtils;

import com.obvadex.renren.android.utils.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Md5;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;

public class ApngDownloadUtil {

    private static final String TAG = "ApngDownloadUtil";

    /**
     * cleanTempFile finds temporary downloads by looking for this marker in file base names.
     */
    public static final String TEMP = "temp_";
    /**
     * 根据URl地址获取临时文件缓存路径
     *
     * @param url 链接地址
     * @return 文件缓存路径
     */
    public static String getTmpFileCachePath(String url) {
        //如果SD卡不可用，则不允许下载图片
        if (!FileTools.haveExterStorage())
            return null;

        // A null or empty directory path makes the method return null.
        String path = Methods.getFileDirs("apng/.nomedia/");

        if (!TextUtils.isEmpty(path)) {
            // The name has the form temp_<millis>_<md5>.png; the timestamp gives each call a
            // different file even for the same URL.
            return new File(path, TEMP + System.currentTimeMillis() + "_" + String.format("%s.png", Md5.toMD5(url))).getAbsolutePath();
        }
        return null;
    }

    /**
     * 根据URl地址获取文件缓存路径
     *
     * @param url 链接地址
     * @return 文件缓存路径
     */
    public static String getFileCachePath(String url) {
        //如果SD卡不可用，则不允许下载图片
        if (!FileTools.haveExterStorage()) {
            Methods.logInfo(TAG,"\u8bf7\u63d2\u5165SD\u5361\u6216\u8005\u4fdd\u8bc1SD\u5361\u6709\u8db3\u591f\u7684\u7a7a\u95f4\t");
            return null;
        }

        String path = Methods.getFileDirs("apng/.nomedia/");

        // A null or empty URL, or a null directory path, yields null.
        if (path != null && !TextUtils.isEmpty(url)) {
            // URLs ending in .gif keep a .gif extension; every other URL is stored as .png.
            if (url.endsWith(".gif"))
                return new File(path, String.format("%s.gif", Md5.toMD5(url))).getAbsolutePath();
            return new File(path, String.format("%s.png", Md5.toMD5(url))).getAbsolutePath();
        }
        return null;
    }

    /**
     * 根据URL地址检查一个文件是否存在
     */
    public static boolean checkFileExist(String url) {
        // Returns false when there is no external storage or no cache path.
        String fileCache = getFileCachePath(url);
        if (fileCache == null)
            return false;

        File cacheFile = new File(fileCache);
        if (cacheFile != null && cacheFile.exists())
            return true;

        return false;
    }

    /**
     * 将下载成功的文件移动到缓存路径
     */
    public static File saveDownloadFile(File file, String url) {
        if (file == null || !file.exists()) {
            return null;
        }
        String fileCache = getFileCachePath(url);
        if (!TextUtils.isEmpty(fileCache)) {
            File cacheFile = new File(fileCache);
            // Any earlier cached copy is deleted first so the rename can take its place. If the
            // rename fails, null is returned and the downloaded file stays where it was.
            cacheFile.delete();
            if (!file.renameTo(cacheFile)) {
                return null;
            }
            return cacheFile;
        }
        return null;
    }

    public static void getApngPath(String url,String path, FileHttpResponseHandler downloader,
                                   IRequestHost requestHost) {
        // Hands the request to FileDownloader.downloadAsyn; results come back through the given
        // handler.
        FileDownloader.downloadAsyn(url, path, downloader, requestHost);
    }

    public static File getWorkingExactDir() {
        // The "exact" subdirectory is created when missing; null is returned when no path is
        // available.
        String path = Methods.getFileDirs("apng/.nomedia/exact");
        File dirFile = null;
        if (!TextUtils.isEmpty(path)) {
            dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        return dirFile;
    }

    public static File getWorkingDir() {
        String path = Methods.getFileDirs("apng/.nomedia");
        File dirFile = null;
        if (!TextUtils.isEmpty(path)) {
            dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        return dirFile;
    }

    /**
     * 清除exact目录
     */
    public static void cleanExactFile() {
        File exactDir = ApngDownloadUtil.getWorkingExactDir();
        if (exactDir == null) {
            return;
        }
        // Deletes the "exact" directory through FileUtils.deleteDir.
        String path = exactDir.getPath() + "/";
        if (!TextUtils.isEmpty(path)) {
            File files = new File(path);
            if (files != null) {
                FileUtils.deleteDir(files);
            }
        }
    }

    /**
     * 清除工作目录下的临时文件
     */
    public static void cleanTempFile() {
        File workingDir = ApngDownloadUtil.getWorkingDir();
        if (workingDir == null) {
            return;
        }
        String path = workingDir.getPath();
        if (!TextUtils.isEmpty(path)) {
            File files = new File(path);
            if (files == null || !files.exists() || !files.isDirectory()) {
                return;
            }
            // Only direct entries are checked, and non-files such as the "exact" directory are
            // skipped.
            File[] listFiles = files.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (!file.isFile()) {
                        continue;
                    }
                    // Only files whose base name contains the temp marker are deleted; finished
                    // cache files are kept.
                    String baseName = FileUtils.getBaseName(file.getName());
                    if (baseName != null && baseName.contains(TEMP)) {
                        FileUtils.deleteFile(file);
                    }
                }
            }
        }
    }

}

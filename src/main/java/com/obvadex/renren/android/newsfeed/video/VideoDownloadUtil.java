/*
 * Maps a video URL to local files in the "video" directory and moves downloads there. It offers a
 * per-call temporary path and a stable final path, both keyed by the MD5 of the lowercased,
 * trimmed URL. checkFileExist tests the final path, and saveDownloadFile renames a finished
 * temporary file onto it. getVideoPath starts an asynchronous download through FileDownloader.
 * Without external storage, both path methods return null. videoUrl must be non-null, because each
 * path method lowercases it.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.soundUGCPublisher.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Md5;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;

public class VideoDownloadUtil {

    public static String getTmpFileCachePath(String videoUrl) {
        if (!FileTools.haveExterStorage()) {
            return null;
        }
        String fileDirs = Methods.getFileDirs("video");
        if (!TextUtils.isEmpty(fileDirs)) {
            // The millisecond timestamp gives each call its own name, e.g.
            // temp_<millis>_<md5>.mp4, so two downloads of the same URL started in different
            // milliseconds don't share a temporary file.
            String newVideoPath = "temp_" + System.currentTimeMillis() + "_" + Md5.toMD5(videoUrl.toLowerCase().trim()) + ".mp4";
            return new File(fileDirs, newVideoPath).getAbsolutePath();
        }
        return null;
    }

    public static String getFileCachePath(String videoUrl) {
        if (!FileTools.haveExterStorage()) {
            // The toast also appears when checkFileExist or saveDownloadFile reach this method
            // without storage.
            Methods.showToast(RenrenApplication.getContext().getString(R.string.shortvideo_sdcard_no_exit), false);
            return null;
        }
        String fileDirs = Methods.getFileDirs("video");
        if (fileDirs != null) {
            // URLs that differ only in letter case or in surrounding whitespace map to the same
            // final file.
            String newVideoPath = Md5.toMD5(videoUrl.toLowerCase().trim()) + ".mp4";
            return new File(fileDirs, newVideoPath).getAbsolutePath();
        }
        return null;
    }

    public static boolean checkFileExist(String videoUrl) {
        String fileCachePath = getFileCachePath(videoUrl);
        if (fileCachePath == null) {
            return false;
        }
        File fileCache = new File(fileCachePath);
        //存在
        if (fileCache != null && fileCache.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Moves a finished download onto its final cache path. Returns null if the source is missing,
     * the path can't be resolved or the move fails.
     */
    public static File saveDownloadFile(File fileCache, String videoUrl) {
        if (fileCache != null && fileCache.exists()) {
            String fileCachePath = getFileCachePath(videoUrl);
            if (fileCachePath == null) {
                return null;
            }
            File fileLocal = new File(fileCachePath);
            if (fileLocal != null) {
                if (fileLocal.exists()) {
                    // An existing file at the final path is removed first so the rename can take
                    // its place; a false result from renameTo makes the method return null.
                    fileLocal.delete();
                }
                if (!fileCache.renameTo(fileLocal)) {
                    return null;
                }
            }
            return fileLocal;
        }
        return null;
    }

    public static void getVideoPath(String videoUrl, String requestId, FileHttpResponseHandler responseHandler, IRequestHost host) {
        // Returns without waiting; the download's outcome is delivered to responseHandler.
        FileDownloader.downloadAsyn(videoUrl, requestId, responseHandler, host);
    }
}

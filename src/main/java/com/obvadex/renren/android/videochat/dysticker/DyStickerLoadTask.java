/*
 * Runs one sticker load for a url, trying three sources in turn: an unpacked folder, a local zip
 * beside it, then a download of the zip to that same path. Both paths are derived from the MD5
 * name of the url. When any source yields a parsed config, the task reports it to DyStickerLoader,
 * which caches it and drops the task, and then notifies the current callback. A failed download,
 * or a downloaded zip that does not load, is reported to the loader and the callback as a failure.
 * The task is also its own download handler, so download outcomes arrive through onStart,
 * onSuccess and onFailure.
 */
package com.obvadex.renren.android.videochat.dysticker;

import android.util.Log;

import com.meltavex.filter.gpuimage.util.DyStickerConfig;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;

public class DyStickerLoadTask extends FileHttpResponseHandler implements Runnable {

    private static final String TAG = "DyStickerLoadTask";

    private String mUrl;
    private String mZipPath;
    private String mUnzipPath;
    private DyStickerLoadCallback mCallback;

    /**
     * callback may be null, and every notify method skips a null callback.
     */
    public DyStickerLoadTask(String url, DyStickerLoadCallback callback) {
        mUrl = url;
        mCallback = callback;
    }

    /**
     * It is synchronized with the notify methods, so a replacement callback never changes in the
     * middle of a notification, and later notifications go to the latest one.
     */
    public synchronized void setCallback(DyStickerLoadCallback callback) {
        mCallback = callback;
    }

    private synchronized void notifyCallbackDLStart() {
        if (mCallback != null) {
            mCallback.onDLStart(mUrl);
        }
    }

    private synchronized void notifyCallbackSuccess(DyStickerConfig config) {
        if (mCallback != null) {
            mCallback.onLoadSuccess(mUrl, config);
        }
    }

    private synchronized void notifyCallbackFailed() {
        if (mCallback != null) {
            mCallback.onLoadFailed(mUrl);
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "run url = " + mUrl);

        // 尝试从Unzip文件加载
        mUnzipPath = DyStickerUtil.getStickerSavePath(DyStickerUtil.getStickerSaveName(mUrl));
        // A successful load here means no zip is read and nothing is downloaded.
        if (loadFromUnzipFile(mUnzipPath)) {
            return;
        }

        // 尝试从Zip文件加载
        mZipPath = mUnzipPath + ".zip";
        // The zip path is the folder path plus ".zip". The same path is the download target, so
        // onSuccess finds the file here.
        if (loadFromZipFile(mZipPath, mUnzipPath)) {
            return;
        }

        // 下载配置文件
        Log.d(TAG, "run: download from net");
        // Passing this as the handler routes the outcome to onStart, onSuccess and onFailure
        // below.
        FileDownloader.download(mUrl, mZipPath, this);
    }

    /**
     * Returns false when the zip is absent or fails to extract. Otherwise the result depends on
     * parsing the extracted config.
     */
    private boolean loadFromZipFile(String zipPath, String unzipPath) {
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            Log.d(TAG, "loadFromZipFile: zipFile exists");

            // 解压本地文件
            if (!DyStickerUtil.unzip(zipPath, unzipPath)) {
                return false;
            }

            // 解析文件并加载本地特效配置文件为DyStickerConfig
            return loadFromUnzipFile(unzipPath);
        }

        return false;
    }

    /**
     * Returns true only if the folder exists and its config parses. That path has already cached
     * the config and notified success, so callers must not notify again.
     */
    private boolean loadFromUnzipFile(String unzipPath) {
        File unzipFile = new File(unzipPath);
        if (unzipFile.exists()) {
            Log.d(TAG, "loadFromUnzipFile: unzipFile exists");

            // 解析文件并加载本地特效配置文件为DyStickerConfig
            DyStickerConfig config = DyStickerUtil.praserLocalDystickConfig(unzipPath);

            if (config != null) {
                Log.d(TAG, "loadFromUnzipFile: Success");

                // The loader is told before the callback, so by the time the callback runs the
                // config is cached and the task is removed. A load made from inside the callback
                // therefore hits the cache.
                DyStickerLoader.INSTANCE.onConfigLoadComplete(mUrl, config);

                notifyCallbackSuccess(config);

                return true;
            }
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        notifyCallbackDLStart();
    }

    @Override
    public void onProgress(int progress, int currentSize) {
        super.onProgress(progress, currentSize);
        Log.v(TAG, "onProgress() called with: percent = [" + progress + "], byteCount = [" + currentSize + "]");
    }

    @Override
    public void onSuccess(File zipFile) {
        Log.d(TAG, "onSuccess() called with: zipFile = [" + zipFile.getAbsolutePath() + "]");

        // The zip at mZipPath, where the download was asked to write, is loaded. An extraction or
        // parse failure is reported like a download failure.
        if (!loadFromZipFile(mZipPath, mUnzipPath)) {
            DyStickerLoader.INSTANCE.onConfigLoadFailed(mUrl);

            notifyCallbackFailed();
        }
    }

    @Override
    public void onFailure(Throwable error, File content) {
        super.onFailure(error, content);
        Log.w(TAG, "onFailure() called with: error = [" + error + "], content = [" + content + "]");

        // A partly written zip is deleted so a later run does not find it and try to extract it as
        // a local zip.
        if (content != null && content.exists()) {
            content.delete();
        }

        DyStickerLoader.INSTANCE.onConfigLoadFailed(mUrl);

        notifyCallbackFailed();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Log.d(TAG, "onFinish");
    }
}

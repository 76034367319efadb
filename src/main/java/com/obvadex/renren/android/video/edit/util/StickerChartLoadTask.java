/*
 * Loads one sticker by URL on a worker thread. It first parses an already unzipped folder, then
 * unzips and parses a cached zip, and only then starts a download that writes the zip. The
 * download handler methods then unzip and parse that zip. Each outcome is reported to the loader,
 * which drops the task from its map, and to whichever callback is current. The notify methods and
 * setCallback share the task's lock, so a callback swap never interleaves with a notification.
 */
package com.obvadex.renren.android.video.edit.util;

import android.util.Log;

import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;

public class StickerChartLoadTask extends FileHttpResponseHandler implements Runnable {
    private static final String TAG = "StickerChartLoadTask";
    /**
     * Both paths are set in run() and read again by the download callbacks, so run() must come
     * first.
     */
    private String mZipPath;
    private String mUnzipPath;
    private String mUrl;
    private StickerChartLoadCallback mCallback; //下载回调

    public StickerChartLoadTask(String url, StickerChartLoadCallback callback) {
        mUrl = url; //zip下载地址，也是任务唯一id
        mCallback = callback;
    }

    // 仅保留最后一个回调
    public synchronized void setCallback(StickerChartLoadCallback callback) {
        mCallback = callback;
    }

    private synchronized void notifyCallbackDLStart() {
        if (mCallback != null) {
            mCallback.onDLStart(mUrl);
        }
    }

    private synchronized void notifyCallbackSuccess(DyStickersParam params) {
        if (mCallback != null) {
            mCallback.onLoadSuccess(mUrl, params);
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

        //根据url（key） 获取 解压位置
        mUnzipPath = StickerChartUtil.getStickerSavePath(StickerChartUtil.getStickerSaveName(mUrl));

        //优先从本地加载
        if (loadFromUnzipFile(mUnzipPath)) {
            return;
        }

        //再次为解压的zip包路径
        mZipPath = mUnzipPath + ".zip";

        // 从zip包加载（并解压）
        if (loadFromZipFile(mZipPath, mUnzipPath)) {
            return;
        }

        //最后从下载加载(并保存到本地，并不是只下载，否则退出应用就需要重新下载了)
        Log.d(TAG, "run: download from net");
        // onDLStart is sent only from onStart, so loads served from disk report success with no
        // start event.
        FileDownloader.download(mUrl, mZipPath, this);
    }

    private boolean loadFromZipFile(String zipPath, String unzipPath) {
        File zip = new File(zipPath);
        if (zip.exists()) {
            Log.d(TAG, "loadFromZipFile: zipFile exists");
            // The unzip result is not checked; the parse that follows decides success, so a partly
            // extracted folder with a readable config still counts.
            StickerChartUtil.unzip(zipPath, unzipPath);
            return loadFromUnzipFile(unzipPath);
        }
        return false;
    }

    private boolean loadFromUnzipFile(String unzipPath) {
        File unzip = new File(unzipPath);
        if (unzip.exists()) {
            Log.d(TAG, "loadFromUnzipFile: unzipFile exists");
            // A folder that exists but whose config is missing or unparsable returns false,
            // letting run() fall through to the zip and then the download.
            DyStickersParam params = StickerChartUtil.praserLocalDystickParams(unzipPath);
            if (params != null) {
                Log.d(TAG, "loadFromUnzipFile: Success");
                StickerChartLoader.INSTANCE.onConfigLoadComplete(mUrl, params);
                //下载文件解析完毕通知。
                notifyCallbackSuccess(params);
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
    public void onProgress(int currentBytes, int totalBytes) {
        super.onProgress(currentBytes, totalBytes);
        Log.v(TAG, "onProgress() called with: percent = [" + currentBytes + "], byteCount = [" + totalBytes + "]");
    }

    //文件下载成功回调
    @Override
    public void onSuccess(File zipFile) {
        Log.d(TAG, "onSuccess() called with: zipFile = [" + zipFile.getAbsolutePath() + "]");
        // Uses the stored zip path rather than the handed file; if unzipping or parsing fails,
        // both the loader and the callback get the failure.
        if (!loadFromZipFile(mZipPath, mUnzipPath)) {
            StickerChartLoader.INSTANCE.onConfigLoadFailed(mUrl);
            notifyCallbackFailed();
        }
    }

    //文件下载失败回调
    @Override
    public void onFailure(Throwable error, File content) {
        super.onFailure(error, content);
        Log.w(TAG, "onFailure() called with: error = [" + error + "], content = [" + content + "]");
        // Removes any partly written file so a later run() doesn't find it and try to unzip it.
        if (content != null && content.exists()) {
            content.delete();
        }
        StickerChartLoader.INSTANCE.onConfigLoadFailed(mUrl);
        notifyCallbackFailed();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Log.d(TAG, "onFinish");
    }
}

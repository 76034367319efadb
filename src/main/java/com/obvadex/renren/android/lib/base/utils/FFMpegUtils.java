/*
 * Lazily created singleton that runs FFMpegManagerNew video operations one at a time on a single
 * background thread and posts each outcome to the main thread through a Handler. Transcode,
 * concat, split and watermark go through run, which maps a 0 return to onFinish and anything else
 * to onFailure. compressVideo has its own path: it checks the source duration, then compresses and
 * compares file sizes to choose a status. Because the executor has one thread, jobs run in
 * submission order and a long job delays every later one.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.meltavex.videoaudio.sdk.FFMpegManagerNew;
import com.obvadex.renren.android.lib.base.listeners.CompressVideoListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description : 视频处理（转码、拼接、裁剪、压缩、水印），在后台执行，结果回调到主线程
 */
public class FFMpegUtils {

    /**
     * 可发布视频的最长时长
     */
    private static final long MAX_VIDEO_DURATION = 10 * 60 * 1000L;

    private static FFMpegUtils mFFMpegUtils;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FFMpegUtils() {
    }

    public static synchronized FFMpegUtils getInstance() {
        if (mFFMpegUtils == null) {
            mFFMpegUtils = new FFMpegUtils();
        }
        return mFFMpegUtils;
    }

    public void mP42Ts(String videoUrl, String outPath, boolean isFlip, OnFFmpegResultListener listener) {
        run(() -> FFMpegManagerNew.getInstance().mP42Ts(videoUrl, outPath, isFlip), listener);
    }

    public void concatTsVideo(String filePaths, String outPath, OnFFmpegResultListener listener) {
        run(() -> FFMpegManagerNew.getInstance().concatTsVideo(filePaths, outPath), listener);
    }

    public void splitVideo(String sourVideoUrl, String outVideoUrl, long startTime, long endTime, OnFFmpegResultListener listener) {
        run(() -> FFMpegManagerNew.getInstance().splitVideo(sourVideoUrl, outVideoUrl, startTime, endTime), listener);
    }

    public void addWaterMark(String sourVideoUrl, String imageUrl, int waterMarkWidth, int waterMarkHeight, String outVideoUrl,
                             OnFFmpegResultListener listener) {
        run(() -> FFMpegManagerNew.getInstance().addWaterMark(sourVideoUrl, imageUrl, waterMarkWidth, waterMarkHeight, outVideoUrl), listener);
    }

    /**
     * 压缩视频，结果：-1 超过 10 分钟，0 用原视频（压缩后不更小），1 用压缩后的视频，2 压缩失败
     */
    public void compressVideo(String sourVideoUrl, String outVideoUrl, CompressVideoListener listener) {
        mExecutor.execute(() -> {
            int status;
            // An unreadable source measures 0 and so passes this check; 600,001 ms exceeds the
            // 600,000 ms limit and gives -1.
            if (duration(sourVideoUrl) > MAX_VIDEO_DURATION) {
                status = -1;
            } else if ((status = FFMpegManagerNew.getInstance().comprossVideo(sourVideoUrl, outVideoUrl)) != 1) {
                status = status == 0 ? 0 : 2;
            } else {
                File out = new File(outVideoUrl);
                // The output must be a non-empty file smaller than the source: 30 MB from 50 MB
                // gives 1, while 60 MB or an empty output gives 0.
                status = out.isFile() && out.length() > 0 && out.length() < new File(sourVideoUrl).length() ? 1 : 0;
            }
            final int result = status;
            // The listener runs on the main thread and must not be null.
            mHandler.post(() -> listener.complete(result));
        });
    }

    private static long duration(String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is in milliseconds, matching MAX_VIDEO_DURATION; a missing
            // value or a runtime failure yields 0.
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    private interface Job {
        int run();
    }

    private void run(Job job, OnFFmpegResultListener listener) {
        mExecutor.execute(() -> {
            int ret = job.run();
            mHandler.post(() -> {
                if (ret == 0) {
                    listener.onFinish();
                } else {
                    listener.onFailure();
                }
            });
        });
    }

    public interface OnFFmpegResultListener {
        void onFinish();

        void onFailure();
    }
}

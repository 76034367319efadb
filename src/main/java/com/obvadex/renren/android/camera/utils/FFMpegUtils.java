/*
 * Runs video jobs through FFMpegManagerNew off the calling thread. Each public method queues one
 * native call on ThreadManager's executor and treats a return value of 0 as success and any other
 * value as failure. It then posts onFinish() or onFailure(null) to the callback through the
 * application handler. A single lazily created instance is shared and holds no state of its own,
 * so jobs run independently and any ordering between them is up to the caller.
 */
package com.obvadex.renren.android.camera.utils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.meltavex.videoaudio.sdk.FFMpegManagerNew;

public class FFMpegUtils {
    private static FFMpegUtils mFFMpegUtils = null;

    private FFMpegUtils() {
    }

    public static FFMpegUtils getInstance() {
        // The class lock is taken on every call, so concurrent first calls still create only one
        // instance.
        synchronized (FFMpegUtils.class) {
            if (mFFMpegUtils == null) {
                mFFMpegUtils = new FFMpegUtils();
            }
        }

        return mFFMpegUtils;
    }

    /**
     * mP4 转 TS
     */
    public void mP42Ts(String videoUrl, String outPath, boolean isFlip, ThreadHelper.Callback callback) {
        ThreadManager.getManager().execute(() -> {
            int ret = FFMpegManagerNew.getInstance().mP42Ts(videoUrl, outPath, isFlip);
            if (ret == 0) {
                // The result is delivered through the application handler rather than on the
                // worker thread; callback must not be null, or the posted Runnable throws there.
                RenrenApplication.getApplicationHandler().post(() -> callback.onFinish());

            } else {
                // onFailure always receives null, so the native return code in ret is not passed
                // on to the caller.
                RenrenApplication.getApplicationHandler().post(() -> callback.onFailure(null));
            }
        });
    }

    /**
     * 合并TS文件
     *
     * @param _filePath ts file path
     * @param _outPath  mp4 out path
     */
    public void concatTsVideo(String _filePath, String _outPath, ThreadHelper.Callback callback) {
        ThreadManager.getManager().execute(() -> {
            int ret = FFMpegManagerNew.getInstance().concatTsVideo(_filePath, _outPath);
            if (ret == 0) {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFinish());

            } else {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFailure(null));
            }
        });
    }

    /**
     * @param sourVideoUrl 源文件路径
     * @param outVideoUrl  截取之后的文件路径
     * @param startTime    开始时间
     * @param endTime      结束时间
     */
    public void splitVideo(final String sourVideoUrl, final String outVideoUrl, final long startTime, final long endTime, ThreadHelper.Callback callback) {
        ThreadManager.getManager().execute(() -> {
            // startTime and endTime go to the native call unchanged; no range or order check
            // happens here.
            int ret = FFMpegManagerNew.getInstance().splitVideo(sourVideoUrl, outVideoUrl, startTime, endTime);
            if (ret == 0) {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFinish());
            } else {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFailure(null));
            }
        });
    }

    public void compressVideo(String sourVideoUrl, String outVideoUrl, ThreadHelper.Callback callback) {
        ThreadManager.getManager().execute(() -> {
            int ret = FFMpegManagerNew.getInstance().comprossVideo(sourVideoUrl, outVideoUrl);
            if (ret == 0) {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFinish());
            } else {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFailure(null));
            }
        });
    }

    /**
     * 加水印
     */
    public void addWaterMark(String sourVideoUrl, String imageUrl, int waterMarkWidth, int waterMarkHeight, String outVideoUrl, ThreadHelper.Callback callback) {
        ThreadManager.getManager().execute(() -> {
            // waterMarkWidth and waterMarkHeight are passed unchanged with the image path; no size
            // checks happen here.
            int ret = FFMpegManagerNew.getInstance().addWaterMark(sourVideoUrl, imageUrl, waterMarkWidth, waterMarkHeight, outVideoUrl);
            if (ret == 0) {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFinish());
            } else {
                RenrenApplication.getApplicationHandler().post(() -> callback.onFailure(null));
            }
        });
    }
}

/*
 * Holds the trim screen's duration limit and thumbnail strip width, and extracts evenly spaced
 * video frames on one shared background thread. Each request opens its own MediaMetadataRetriever,
 * reports every frame as it is taken, then reports the whole list, and releases the retriever on
 * every exit. The returned Future lets a caller interrupt a running extraction.
 */
package com.obvadex.renren.android.lib.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 视频裁剪的常量与缩略图生成
 */
public class VideoEditConstant {

    /**
     * 一屏缩略图代表的最长时长（毫秒），裁剪页按视频设置
     */
    public static long MAX_SHOOT_DURATION = 60 * 1000L;
    /**
     * 缩略图列表左右留白（px）
     */
    public static final int RECYCLER_VIEW_PADDING = BaseDimensionUtils.getInstance().dpToPx(35);

    /**
     * One worker thread, so submitted extractions run one after another in submit order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * @return 缩略图区域的宽度：屏幕宽度减去左右留白
     */
    public static int getVideoFramesWidth(Context context) {
        return BaseDimensionUtils.getInstance().getScreenWidth(context) - RECYCLER_VIEW_PADDING * 2;
    }

    /**
     * 在后台从 startPosition 到 endPosition（毫秒）均匀取 totalThumbsCount 帧，每取到一帧回调一次，最后回调全部
     *
     * @return 可取消的任务
     */
    public static Future<?> shootVideoThumbInBackgroundForFast(final Context context, final Uri videoUri, final int totalThumbsCount,
                                                               final long startPosition, final long endPosition, final SingleCallback callback) {
        // The task keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        return EXECUTOR.submit(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            try {
                // A "file" URI or one with no scheme is opened by path; any other scheme goes
                // through the content resolver.
                if ("file".equals(videoUri.getScheme()) || videoUri.getScheme() == null) {
                    retriever.setDataSource(videoUri.getPath());
                } else {
                    retriever.setDataSource(appContext, videoUri);
                }
                // Spacing in ms. For example, 0 to 10000 with 10 thumbs gives 1000, so frames are
                // taken at 0, 1000 … 9000 and the end point itself is never sampled. A count of 0
                // runs no loop and reports an empty list.
                long interval = totalThumbsCount > 0 ? (endPosition - startPosition) / totalThumbsCount : 0;
                int thumbWidth = BaseDimensionUtils.getInstance().dpToPx(60);
                for (int i = 0; i < totalThumbsCount; i++) {
                    // Cancelling the Future with interruption ends the loop here; the final list
                    // callback is then skipped, but the retriever is still released.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // Positions are in ms while getFrameAtTime takes µs. CLOSEST_SYNC picks the
                    // nearest key frame, so the image may come from a slightly different time.
                    long timeUs = (startPosition + interval * i) * 1000;
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Frames wider than 60dp are shrunk to that width, keeping the aspect ratio: a
                    // 1920×1080 frame with 180px thumbs becomes 180×101.
                    if (frame != null && frame.getWidth() > thumbWidth) {
                        int h = Math.max(1, frame.getHeight() * thumbWidth / frame.getWidth());
                        Bitmap scaled = Bitmap.createScaledBitmap(frame, thumbWidth, h, false);
                        if (scaled != frame) {
                            frame.recycle();
                        }
                        frame = scaled;
                    }
                    // A null frame is still added and passed on, so list indexes match positions.
                    bitmaps.add(frame);
                    // Both callbacks run on the executor thread, not the UI thread.
                    callback.onSingleBitmapCallback(frame, i);
                }
                callback.onSingleCallback(bitmaps);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // On a runtime failure the frames collected so far are still delivered.
                callback.onSingleCallback(bitmaps);
            } finally {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface SingleCallback {
        void onSingleCallback(ArrayList<Bitmap> bitmapArrayList);

        void onSingleBitmapCallback(Bitmap bitmap, int position);
    }
}

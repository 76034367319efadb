package com.obvadex.renren.android.camera.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sizes of the video cut strip, and taking its thumbnails in the background.
 */
public class EditVideoConstant {

    /** Empty space left and right of the thumbnail strip (px). */
    public static final int RECYCLER_VIEW_PADDING = (int) (35 * Resources.getSystem().getDisplayMetrics().density);
    /** Width of the thumbnail strip: the screen minus the padding on both sides (px). */
    public static final int VIDEO_FRAMES_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels
            - RECYCLER_VIEW_PADDING * 2;
    /** Width of one thumbnail (px). */
    public static final int THUMB_WIDTH = VIDEO_FRAMES_WIDTH / 6;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Takes totalThumbsCount frames spread evenly from startPosition to endPosition (ms) in the
     * background; each frame (scaled to THUMB_WIDTH) goes to the callback with the time between
     * frames. Frames that cannot be read are passed as null.
     */
    public static Future<?> shootVideoThumbInBackground(final Context context, final Uri videoUri,
                                                        final int totalThumbsCount, final long startPosition,
                                                        final long endPosition,
                                                        final SingleCallback<Bitmap, Long> callback) {
        final Context appContext = context.getApplicationContext();
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (videoUri.getScheme() == null || "file".equals(videoUri.getScheme())) {
                        retriever.setDataSource(videoUri.getPath());
                    } else {
                        retriever.setDataSource(appContext, videoUri);
                    }
                    long interval = totalThumbsCount > 0 ? (endPosition - startPosition) / totalThumbsCount : 0;
                    for (int i = 0; i < totalThumbsCount && !Thread.currentThread().isInterrupted(); i++) {
                        long timeUs = (startPosition + interval * i) * 1000;
                        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null && THUMB_WIDTH > 0 && frame.getWidth() > THUMB_WIDTH) {
                            int h = Math.max(1, frame.getHeight() * THUMB_WIDTH / frame.getWidth());
                            Bitmap scaled = Bitmap.createScaledBitmap(frame, THUMB_WIDTH, h, false);
                            if (scaled != frame) {
                                frame.recycle();
                            }
                            frame = scaled;
                        }
                        callback.onSingleCallback(frame, interval);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}

/*
 * Places a small call window over a full-screen video view using fixed ratios of the displayed
 * video, and holds the frame rate and bitrate constants for the call. getWinRect reads the view's
 * current size, so the view must already be laid out.
 */
package com.obvadex.renren.android.live.livecall;

import android.util.Log;
import android.view.SurfaceView;

public class LiveCallConfig {
    private static final String TAG = "LiveCallConfig";

    public static final float LIVE_CALL_SURFACE_TOP_RATIO = 0.64f;
    public static final float LIVE_CALL_SURFACE_LEFT_RATIO = 0.72f;
    public static final float LIVE_CALL_SURFACE_WIDTH_RATIO = 0.28f;
    public static final float LIVE_CALL_SURFACE_HEIGHT_RATIO = 0.26f;

    public static final int LIVE_CALL_FPS = 15;
    public static final int LIVE_CALL_VIDEO_RATE = 400;

    /**
     * Position and size in view pixels, measured from the view's top-left corner.
     */
    public static class LiveCallWinRect {
        public int left;
        public int top;
        public int width;
        public int height;
    }

    public static LiveCallWinRect getWinRect(SurfaceView surfaceView, int videoWidth, int videoHeight) {
        Log.i(TAG, String.format("getWinRect surfaceWidth = %d surfaceHeight = %d videoWidth = %d videoHeight = %d"
                , surfaceView.getWidth(), surfaceView.getHeight(), videoWidth, videoHeight));
        LiveCallWinRect rect = new LiveCallWinRect();
        // With no video size known, the ratios apply straight to the view, e.g. a view 1000 wide
        // gives left 720 and width 280.
        if (videoWidth == 0 || videoHeight == 0) {
            rect.left = (int) (surfaceView.getWidth() * LIVE_CALL_SURFACE_LEFT_RATIO);
            rect.top = (int) (surfaceView.getHeight() * LIVE_CALL_SURFACE_TOP_RATIO);
            rect.width = (int) (surfaceView.getWidth() * LIVE_CALL_SURFACE_WIDTH_RATIO);
            rect.height = (int) (surfaceView.getHeight() * LIVE_CALL_SURFACE_HEIGHT_RATIO);
        } else {
            float sView = (float) surfaceView.getWidth() / (float) surfaceView.getHeight();
            float sVideo = (float) videoWidth / (float) videoHeight;
            // Comparing width/height ratios picks which axis the video fills; equal ratios take
            // the second branch, where nothing is cropped.
            if (sView > sVideo) {
                // video scaled to the view width, cropped vertically
                int realVideoH = (int) ((float) videoHeight * (surfaceView.getWidth() / (float) videoWidth));
                rect.left = (int) (surfaceView.getWidth() * LIVE_CALL_SURFACE_LEFT_RATIO);
                // View 1080x1800 and video 720x1280: realVideoH is 1920, top is 1228 minus the
                // 60-pixel hidden top band, so 1168, and height is 499.
                rect.top = (int) (LIVE_CALL_SURFACE_TOP_RATIO * realVideoH) - (realVideoH - surfaceView.getHeight()) / 2;
                rect.width = (int) (surfaceView.getWidth() * LIVE_CALL_SURFACE_WIDTH_RATIO);
                rect.height = (int) (realVideoH * LIVE_CALL_SURFACE_HEIGHT_RATIO);
            } else {
                // video scaled to the view height, cropped horizontally
                int realVideoW = (int) ((float) videoWidth * (surfaceView.getHeight() / (float) videoHeight));
                // Subtracting half the cropped width turns a position on the scaled video into
                // view coordinates.
                rect.left = (int) (LIVE_CALL_SURFACE_LEFT_RATIO * realVideoW) - (realVideoW - surfaceView.getWidth()) / 2;
                rect.top = (int) (surfaceView.getHeight() * LIVE_CALL_SURFACE_TOP_RATIO);
                rect.width = (int) (realVideoW * LIVE_CALL_SURFACE_WIDTH_RATIO);
                rect.height = (int) (surfaceView.getHeight() * LIVE_CALL_SURFACE_HEIGHT_RATIO);
            }
        }
        return rect;
    }
}

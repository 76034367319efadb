/*
 * captureSuccess receives the decoded photo; recordSuccess receives the video path and a frame
 * that may be null.
 */
package com.obvadex.renren.android.publisher.imgpicker.camera.listener;

import android.graphics.Bitmap;

/**
 * Results of the capture view.
 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);

    void onQuit();
}

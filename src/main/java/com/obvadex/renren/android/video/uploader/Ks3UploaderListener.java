/*
 * Callbacks an uploader makes with the video id, a failure code and message, or progress.
 */
package com.obvadex.renren.android.video.uploader;

public interface Ks3UploaderListener {
    void  onSuccess(String videoId);
    void onFailed(int code, String message);
    void  onProgress(int progress);
}

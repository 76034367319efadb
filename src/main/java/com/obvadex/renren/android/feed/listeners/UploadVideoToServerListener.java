/*
 * Callbacks for uploading a video to the server: start, failure, progress as a float, and success
 * with the video URL.
 */
package com.obvadex.renren.android.feed.listeners;

public interface UploadVideoToServerListener {
    public void onStart();
    public void onFailure();
    public void onProgress(float percent);
    public void onSuccess(String videoUrl);
}

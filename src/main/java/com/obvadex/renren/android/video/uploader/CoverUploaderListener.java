/*
 * Callbacks that report a cover upload's progress, thumbnail URL or failure.
 */
package com.obvadex.renren.android.video.uploader;

public interface CoverUploaderListener {

    void onProgress(int progress);

    void onSuccess(String thumblUrl);

    void onFailed(int failReason, String msg);
}

/*
 * Upload callback that adds progress updates; CommonRequest checks for this type when it builds
 * multipart requests.
 */
package com.obvadex.renren.android.network.listeners;

public interface UploadFileListener extends CommonResponseListener {
    void onProgress(int currentProgress);
}

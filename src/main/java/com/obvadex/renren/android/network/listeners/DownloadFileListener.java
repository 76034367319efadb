/*
 * Download callback that adds progress updates to the common success and failure callbacks.
 */
package com.obvadex.renren.android.network.listeners;

public interface DownloadFileListener extends CommonResponseListener {
    void onProgress(int currentProgress);
}

/*
 * Callbacks for one background download, each passed the download info: start, progress with
 * current and max, then success, failure or cancel.
 */
package com.obvadex.renren.android.chat;

/**
 * Progress of one background download of {@link DownloadBackgroundManager}.
 */
public interface OnBackgroundDownloadListener {

    void onStart(DownloadBackgroundBaseInfo info);

    void onProgress(DownloadBackgroundBaseInfo info, int current, int max);

    void onSuccess(DownloadBackgroundBaseInfo info);

    void onFailed(DownloadBackgroundBaseInfo info);

    void onCancel(DownloadBackgroundBaseInfo info);
}

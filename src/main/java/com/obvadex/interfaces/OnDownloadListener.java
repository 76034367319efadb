/*
 * Download callbacks: a connect code, count updates, the finished file path, or an error message.
 */
package com.obvadex.interfaces;

/**
 * 下载进度回调。
 */
public interface OnDownloadListener {

    void onDownloadConnect(int code);

    void onDownloadUpdate(int count);

    void onDownloadComplete(String path);

    void onDownloadError(String msg);
}

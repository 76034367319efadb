/*
 * Callbacks for a single APNG download: already present, saved to a local path, or failed.
 */
package com.obvadex.renren.android.live.giftanim;

public interface OnApngDownloadListener {
    void onDownloaded(ApngDownloadInfo downloadInfo);
    void onSuccess(ApngDownloadInfo downloadInfo,String localFilePath);
    void onFailed(ApngDownloadInfo downloadInfo, String localFilePath);
}

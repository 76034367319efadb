/*
 * Reports a batch download outcome, passing the whole info array either way.
 */
package com.obvadex.renren.android.live.giftanim;

public interface OnMultiApngDownloadListener {
    void onSuccess(ApngDownloadInfo[] multiDownloadInfo);
    void onFailed(ApngDownloadInfo[] multiDownloadInfo);
}

/*
 * Extends the base APNG download listener with start and progress callbacks, so an observer can
 * follow each file's download from its start through its progress updates.
 */
package com.obvadex.renren.android.live.giftanim.allGiftFileController;

import com.obvadex.renren.android.live.giftanim.ApngDownloadInfo;
import com.obvadex.renren.android.live.giftanim.OnApngDownloadListener;

public interface OnApngDownloadFileListener extends OnApngDownloadListener {
    /**
     * 开始
     */
    void onStart(ApngDownloadInfo downloadInfo);

    /**
     * 进度更新
     *
     * @param progress 更新的进度.
     */
    void onProgress(ApngDownloadInfo downloadInfo, int progress);
}

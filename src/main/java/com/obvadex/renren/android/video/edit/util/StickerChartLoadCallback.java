/*
 * Receives start, parsed-success and failure events for one sticker zip, each identified by its
 * URL.
 */
package com.obvadex.renren.android.video.edit.util;

import com.meltavex.filter.gpuimage.util.DyStickersParam;

/**
  @describe 贴纸下载结果回调
 */
public interface StickerChartLoadCallback {
    void onDLStart(String url);

    void onLoadSuccess(String url, DyStickersParam params);

    void onLoadFailed(String url);

}

/*
 * Callbacks for one sticker load by url: download start, parsed config, or failure.
 */
package com.obvadex.renren.android.videochat.dysticker;

import com.meltavex.filter.gpuimage.util.DyStickerConfig;

public interface DyStickerLoadCallback {

    void onDLStart(String url);

    void onLoadSuccess(String url, DyStickerConfig config);

    void onLoadFailed(String url);
}

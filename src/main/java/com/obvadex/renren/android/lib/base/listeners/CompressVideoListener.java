package com.obvadex.renren.android.lib.base.listeners;

/**
 * 视频压缩结束的回调
 */
public interface CompressVideoListener {
    /**
     * @param resultCode 压缩结果，0 为成功
     */
    void complete(int resultCode);
}

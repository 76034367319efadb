package com.obvadex.b.main;

/**
 * 信息流视频广告的回调。
 */
public interface AdVideoListener {
}

package com.obvadex.b.main.info;

/**
 * 插屏广告的下载监听（ObvadexInterstitialADListener.registerDownLoadListener）。
 */
public interface DownLoanListener {
}

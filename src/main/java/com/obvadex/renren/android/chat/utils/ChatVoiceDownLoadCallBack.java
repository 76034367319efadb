/*
 * Callbacks for a voice download, with a fourth case for a download that ends without data.
 */
package com.obvadex.renren.android.chat.utils;

/**
 * 声音下载的几个状态的回调函数（开始、成功、失败）
 */
public interface ChatVoiceDownLoadCallBack {
	void onDownloadStart();
	void onDownloadOverError();
	void onDownloadOverSuccess();
	void onDownloadDataZero();
}

package com.obvadex.renren.android.live.service;

/**
 * 直播间心跳
 */
public interface ILiveHeart {

	/** 开始心跳 */
	public void start();
	
	/** 停止心跳 */
	public void stop();
	
}

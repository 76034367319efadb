/*
 * Declares the operations a flash-chat recording screen offers: switching between the recording
 * and watching fragments, reporting recording progress and status, adding a message item to
 * history, hiding sharing, and signalling that playback ended. It holds no state of its own.
 */
package com.obvadex.renren.android.videochat;

import com.obvadex.renren.android.videochat.FlashChatRecordFragment.VideoStatus;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatMessageItem;

public interface FlashChatRecord {
	/**
	 * 切换到拍摄fragment
	 * */
	public void switchToRecordFragment();
	/**
	 * 切换到观看fragment
	 * */
	public void switchToWatchFragment();
	/**
	 * 更新录制时间
	 * */
	public void updateProgress(int current, int remain, int progressBarWidth);
	/**
	 * 更新录制状态
	 * */
	public void updateRecordStatus(VideoStatus status);
	/**
	 * 添加到view list中
	 * */
	public void addItemToHistory(FlashChatMessageItem item);
	/**
	 * 隐藏分享按钮
	 * */
	public void hideShareLayout();
	/**
	 * 是否在开始拍摄命令发出的时候已经结束了
	 * */
	public void playOver(boolean start);
}

/*
 * Reasons a chat screen opens; ChatContentActivity passes the chosen constant's name as
 * "actionType".
 */
package com.obvadex.renren.android.chat;

public enum ChatAction {
	
	NORMAL_MESSAGE,
	
	FORWARD_MESSAGE,
	
	FEED_TO_TALK,
	
	LBS_ACTIVITY_MESSAGE,
	
	GROUP_CARD,//群聊名片
	
	GROUP_CHAT,//发起群聊
	
	PUBLIC_ACCOUNT,//公共号历史消息
	
	APPSHARE_TO_TALK,//分享给好友
	
	WHISPER_TO_TALK,
	
	SELECT_FLASH_CHAT_SESSION,//选择闪聊对话方式
	
}

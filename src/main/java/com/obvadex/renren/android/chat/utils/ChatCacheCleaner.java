/*
 * Clears ChatSessionContentFragment's static session list, dropping every chat session cached in
 * memory.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.chat.ChatSessionContentFragment;

/**
 * @project 对会话列表内存的清理类。
 */
public class ChatCacheCleaner {
	
	public static void cleanChatCache(){
		ChatSessionContentFragment.sSessionList.clear();
	}
}

package com.obvadex.renren.android.chat.utils.feed2talk;

import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;

/**
 * 构建一条历史消息记录的类
 * @see FeedMessageBuidler
 * 转发的新鲜事类型在 {@link Feed2TalkImpl} 类中注册
 */
public interface MessageBuilder {
	/**
	 * 将关于新鲜事的最基本的如 id，type 这样的基本信息装配组合好<br>
	 * 如果想要在此基础上进行其他数据的补充，应该在 {@link #buildExcessData(NewsfeedEvent, MessageHistory)} 方法中进行
	 */
	MessageHistory buildCommonData(NewsfeedEvent origin);

	/**
	 * 在构建好的 {@link MessageHistory} 消息历史记录对象上补充附加数据
	 * 
	 * @param messageHistory
	 * @return 补充后的消息历史记录对象
	 */
	MessageHistory buildExcessData(NewsfeedEvent origin, MessageHistory messageHistory);
}

/*
 * Matches Message nodes of type SEND_FEED_SUCCESS that carry a videoNode, and on receipt only logs
 * the event.
 */
package com.obvadex.renren.android.talk;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.utils.Methods;

/**
 * 小视频有动态推送，需要做特殊的处理
 * 类型是SEND_FEED_SUCCESS
 * 并且有videoNode存在
 */
public class ShortVideoAction extends Action<Message>{

	private static final String TAG = "ShortVideoAction";
	public ShortVideoAction(){
		super(Message.class);
	}

	@Override
	public void onRecvNode(Message node) {
		Methods.logInfo(TAG, "@onRecvNode ShortVideoAction");
	}

	@Override
	public boolean checkActionType(Message node) throws Exception {
		// Both conditions are required; a message of that type without a videoNode is not matched.
		if(node.type.equals("SEND_FEED_SUCCESS") && node.videoNode != null)
			return true;
		else
			return false;
	}
}

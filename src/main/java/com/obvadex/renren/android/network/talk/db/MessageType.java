/*
 * Maps each kind of chat message to an optional XMPP node class and an optional richbody type
 * string. Each constant passes zero, one or two values, and the shorter constructors pass null for
 * what is left out. Callers read the pair back through the two getters.
 */
package com.obvadex.renren.android.network.talk.db;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeedComment;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.network.talk.xmpp.node.LiveGiftMsg;

public enum MessageType {
	/**
	 * TEXT, AUDIO and IMAGE all share the richbody type "dialog", so that string alone does not
	 * tell these three constants apart.
	 */
	TEXT("dialog"), 
	AUDIO("dialog"), 
	IMAGE("dialog"), 
	/**
	 * INFO, GROUPSYSMSG and OTHER have neither a node class nor a richbody type, so both getters
	 * return null for them.
	 */
	INFO(), 
	BIG_EMJ("bigemj"),
	SECRET_IMAGE("secret"),
	READ_SECRET("readsecret"), //简单理解为，自己发送的查看密图，查看状态给对方的消息
	LBS_GROUP_INVITE("invitetogroup"), 
	/**密图截图的上报消息*/
	CAPTURE_SREEN_SECRET("capturesreensecret"),
	/**
	 * GroupSysMsg uses this constant as the last_msg_type value when it deletes group system
	 * message sessions.
	 */
	GROUPSYSMSG,
	/**发起活动提醒*/
	LBS_GROUP_CREATE_ACTIVITY("createactivity"),
	/**取消活动提醒*/
	LBS_GROUP_CANCEL_ACTIVITY("cancelactivity"),
	/**圈子上传照片的提示*/
	LBS_GROUP_UPLOAD_PHOTOS("uploadphotos"),
	/**动态*/
	FEED_TO_TALK(FeedTalk.class, "feed_to_talk"),
	/**位置分享*/
	POI("location"),
	/**名片*/
	BUSINESS_CARD(BusinessCard.class, "icard"),
	/**图文博客*/
	APPMSG(AppMsg.class, "appmsg"),
	/**讨论组Feed*/
	GROUP_FEED(GroupFeed.class, "group_feed"),
	/**讨论组Feed评论*/
	GROUP_FEED_COMMENT(GroupFeedComment.class, "group_feed_comment"),
	/*视频*/
	VIDEO("video"),
	/*音乐*/
	MUSIC_AUDIO("audio"),
	/**讨论组投票*/
	GROUP_VOTE(GroupVote.class, "group_vote"),
	/**
	 * voip的挂断声明
	 */
	VOIP_MESSAGE("voip"),
	SECRET_GIFT("secret_gift"),// 密送礼物
	OPEN_SECRET_GIFT("open_secret_gift"),// 公开密送礼物
	SECRET_GIFT_RESET("secret_gift_reset"),// 设置密送礼物值
	LIVE_GIFT_MSG(LiveGiftMsg.class, "giftmsg"), // 直播的礼物消息
	OTHER();

	/**
	 * Set only for the seven constants given a node class (FEED_TO_TALK, BUSINESS_CARD, APPMSG,
	 * GROUP_FEED, GROUP_FEED_COMMENT, GROUP_VOTE, LIVE_GIFT_MSG); null for every other constant.
	 */
	final Class<? extends XMPPNode> kNodeClazz;
	final String kRichbodyType;

	MessageType(Class<? extends XMPPNode> nodeClazz, String richbodyType) {
		kNodeClazz = nodeClazz;
		kRichbodyType = richbodyType;
	}

	/**
	 * Used by constants that have a richbody string but no node class.
	 */
	MessageType(String richbodyType) {
		this(null, richbodyType);
	}

	MessageType() {
		this(null, null);
	}

	public String getRichbodyType() {
		return kRichbodyType;
	}

	public Class<? extends XMPPNode> getNodeClass() {
		return kNodeClazz;
	}
}

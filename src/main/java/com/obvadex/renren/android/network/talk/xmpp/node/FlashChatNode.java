/*
 * Holds a "flashchat" node in which every field is a nested XMPPNode rather than a string. Several
 * Java names differ from the names they are tied to: msgType is tied to imType, fromName to
 * fromUserName, and startTime to fromTime. FlashChatNodeToTalk carries much of the same data as
 * plain strings under "flash_chat", where fromName and startTime are tied to their own spellings.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class FlashChatNode extends XMPPNode {

	/**
	 * 执行的操作类型：1-开启录音 2-停止录音
	 */
	@Xml(value = "flashType")
	public XMPPNode	flashType;

	@Xml(value = "duration")
	public XMPPNode	duration;

	/**
	 * 消息唯一id
	 */
	@Xml(value = "msgId")
	public XMPPNode	msgId;

	/**
	 * 协议版本 0-pk
	 */
	@Xml(value = "imType")
	public XMPPNode	msgType;

	/**
	 * 闪屏gif地址
	 */
	@Xml(value = "gifUrl")
	public XMPPNode	gifUrl;

	/**
	 * 创建者id
	 */
	@Xml(value = "fromUserId")
	public XMPPNode	fromUserId;

	/**
	 * 创建者昵称
	 */
	@Xml(value = "fromUserName")
	public XMPPNode	fromName;

	/**
	 * 接受人id
	 */
	@Xml(value = "toId")
	public XMPPNode	toId;

	/**
	 * 闪屏聊天语音url
	 */
	@Xml(value = "playUrl")
	public XMPPNode	playUrl;

	/**
	 * 闪屏开始时间
	 */
	@Xml(value = "fromTime")
	public XMPPNode	startTime;

	/**
	 * 上一条消息id
	 */
	@Xml(value = "lastMsgId")
	public XMPPNode	lastMsgId;

	/**
	 * Kept without a description; FlashChatNodeToTalk has a matching jointId string.
	 */
	@Xml(value = "jointId")
	public XMPPNode	jointId;

	/**
	 * 是否有hongbao
	 */
	@Xml(value = "hasRedPacket")
	public XMPPNode	hasRedPacket;

	public FlashChatNode() {
		super("flashchat");
	}
}

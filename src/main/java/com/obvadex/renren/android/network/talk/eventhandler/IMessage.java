/*
 * Wraps an XMPP node for the event thread, together with the event type that will process it.
 * Sending posts the object itself as msg.obj, with the status in arg1. Retry bookkeeping is kept
 * here, while subclasses decide what a status change or a retry means.
 */
package com.obvadex.renren.android.network.talk.eventhandler;

import android.os.Message;

import com.obvadex.renren.android.network.talk.utils.TLog;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

/**
 * 消息中心使用的基本消息，该消息为一个基于XMPPNode的泛型类。
 * 
 * @param <NODE>
 *            消息体包含的节点。
 */
public abstract class IMessage<NODE extends XMPPNode> {

	private final EventType kType;
	private String mContent;
	private NODE mNode;
	private int mRetryCount = 0;

	/**
	 * Fixed at construction; the two-argument constructor always sets it to false.
	 */
	private final boolean mNeedRetry;

	public IMessage(NODE node, EventType type, boolean needRetry) {
		mNeedRetry = needRetry;
		kType = type;
		setNode(node);
	}

	public IMessage(NODE node, EventType type) {
		this(node, type, false);
	}

	public final String getContent() {
		return mContent;
	}

	public final NODE getNode() {
		return mNode;
	}

	/**
	 * The node must be non-null, and its values are finished before it is serialized. mContent
	 * holds the XML produced at that moment, so later changes to the node do not reach it.
	 */
	public final void setNode(NODE node) {
		mNode = node;
		mNode.finishSetValues();
		mContent = node.toXMLString();
	}

	/** 设置消息状态。
	 * 
	 * @param status 具体的消息状态值，详见AbstractEvent。
	 */
	public final void setStatus(int status) {
		onStatusChanged(status);
	}

	public abstract void onStatusChanged(int status);

	/**
	 * 直接发送消息。
	 */
	public final void send() {
		// Only send logs the XML; sendDelayed and sendWithStatus do not.
		TLog.save("send:|" + mNode.toXMLString());
		sendWithStatus(AbstractEvent.SENDING, 0);
	}

	public final void sendDelayed(int delayMillis) {
		sendWithStatus(AbstractEvent.SENDING, delayMillis);
	}
	
	/**
	 * The delay is in milliseconds, and 0 queues the message for immediate handling.
	 */
	public final void sendWithStatus(int status,int delayMillis){
		Message m = EventHandlerThread.getMessage(kType);
		m.obj = this;
		m.arg1 = status;
		EventHandlerThread.INSTANCE.mHandler.sendMessageDelayed(m, delayMillis);
	}

	/**
	 * 以指定状态立即将消息投递到事件线程。
	 */
	public void sendWithStatus(int status) {
		sendWithStatus(status, 0);
	}

	public abstract void onRetry(int retryCount);
	
	public final void retry() {
		// The count is raised before the callback, so the first retry passes 1.
		onRetry(++mRetryCount);
	}

	/**
	 * 如果一个消息处理结果出现错误，或者长时间未处理，那么这个消息将等待重试。
	 * 
	 * @return 该消息是否需要重试
	 */
	public final boolean needRetry() {
		return mNeedRetry;
	}
}

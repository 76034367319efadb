package com.obvadex.renren.android.friends;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * 处理添加好友的一些回调事件.
 * 
 * 不需要根据添加好友结果处理activity的逻辑时, 使用: AfterSendRequest()方法;
 * 需要根据结果分别处理时, 使用addFriendSuccess()/addFriendError()等回调方法.
 */
public interface IAddFriendActionListener {
	/**
	 * Fully qualified interface name. As an interface field it is implicitly public static final
	 * and shared by every implementer.
	 */
	String TAG = IAddFriendActionListener.class.getName();

	/** 添加好友请求结果成功之后 */
	void addFriendSuccess();
	
	/** 添加好友请求结果错误之后 */
	void addFriendError(INetRequest netRequest, JsonObject errorJson);
	
	/** 添加好友请求结果返回之后 */
	void afterReturnResult();

	/** 请求添加好友之后, 但在结果返回回调之前, 一般用于界面显示 */
	void AfterSendRequest();

	/** 添加操作错误检测之后, 在向服务器发出添加好友请求之前;
	 * 在此方法中可以判断不合法的好友, 并提出相应的提示.
	 */
	void AfterErrorCheck();
}

/*
 * Holds one outgoing HTTP request: the URL, the multipart form body, the wanted reply shape (bytes
 * or stream), an opaque tag passed back to the callback, and an attached sound/picture payload.
 * setMultipart marks the request as multipart, which NetTask checks before it sends anything. Each
 * instance takes a distinct id from a shared counter when it is constructed. NetTask copies that
 * id into every response so callers can match replies to requests.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import java.util.concurrent.atomic.AtomicLong;

/***
 * 网络请求类
 */
public class Http_RequestData {

	/**
	 * Values for resoutType: NetTask delivers a byte[] for RESOUT_BYTES and the live InputStream
	 * for RESOUT_STREAM.
	 */
	public static final int RESOUT_BYTES = 1;
	public static final int RESOUT_STREAM = 2;

	static final int NET_MULTIPART = 3;

	int netType;// 申请类型
	/**
	 * NetTask does not read this; it is handed unchanged to the callback as its third argument.
	 */
	Object targ;
	String url;// 请求网络地址
	Object data;// 请求数据
	int resoutType;// 申请回复数据类型
	
	private boolean mIsResendEnable = true; //是否允许重发
	
	private int mReqeustType =  27;  //发布数据类型
	private String tagInfo;
	
	public String getTagInfo() {
		return tagInfo;
	}

	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}

	private Sound_Pic_Data mSoundPicData;

	/***
	 * @param reqUrl
	 *            请求url
	 * @param formData
	 *            数据
	 * @param resoutType
	 *            返回类型
	 * @param targ
	 *            传送数据
	 */
	public void setMultipart(String reqUrl, Multipart_Form formData,
			int resoutType, Object targ, Sound_Pic_Data mSoundPicData) {
		netType = NET_MULTIPART;
		url = reqUrl;
		data = formData;
		setExternData(resoutType, targ);
		this.mSoundPicData = mSoundPicData;
	}

	private void setExternData(int _resoutType, Object _targ) {
		resoutType = _resoutType;
		targ = _targ;
	}
	
	
	
	
	/**
	 * Seeded with the current time, so ids start near epoch milliseconds and rise by one per new
	 * instance; AtomicLong keeps them distinct across threads.
	 */
	private static final AtomicLong sNextRequestId = new AtomicLong(System.currentTimeMillis());
	long mRequestId = sNextRequestId.getAndIncrement();
	private int mSendStatus = 1;
	
	
	public final long getRequestId() {
		return mRequestId;
	}
	public final void setRequestId(long requestId) {
		mRequestId = requestId;
	}
	
	public final boolean isResendEnable() {
		return mIsResendEnable;
	}
	public final void setResendEnable(boolean isResend) {
		mIsResendEnable = isResend;
	}
	
	public final int getSendStatus() {
		return mSendStatus;
	}
	
	public final void setSendStatus(int sendStatus) {
		mSendStatus = sendStatus;
	}
	
	public final Sound_Pic_Data getSoundPicData() {
		return mSoundPicData;
	}
	
	public final void setSoundPicData(Sound_Pic_Data mSoundPicData) {
		this.mSoundPicData = mSoundPicData;
	}
	
	
}

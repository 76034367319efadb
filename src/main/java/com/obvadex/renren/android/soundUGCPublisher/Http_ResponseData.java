/*
 * Carries the result of one request back to the callback: a status code from the constants below,
 * the request id copied from the request, and the payload. NetTask sets the payload only together
 * with RESPONSE_OK.
 */
package com.obvadex.renren.android.soundUGCPublisher;

/***
 * 请求或回复数据封装类
 * 
 *         回复数据
 */
public class Http_ResponseData {
	/**
	 * 没有网络
	 */
	public static final int RESPONSE_NO_NET = 1;
	/***
	 * 无回复URL地址
	 */
	public static final int RESPONSE_URL_NULL = 2;

	/**
	 * NetTask reports this only after HTTP status 200 and a non-null body.
	 */
	public static final int RESPONSE_OK = 3;
	/***
	 * 网络异常
	 */
	public static final int RESPONSE_ERROR = 4;
	/***
	 * 空数据
	 */
	public static final int RESPONSE_ERROR_NULL = 5;
	/**
	 * 取消
	 */
	public static final int RESPONSE_CANCEL = 6;

	public static final int RESPONSE_REDIRECT = 7;
	/**
	 * 请求结果
	 */
	public int responseCode;

	/***
	 * 请求ID
	 */
	public long requestId;
	
	
	public String imageUrl;
	/***
	 * 回复数据 若为byte数据或json或string  则对象为byte[]
	 * 若为流则为InputStream
	 */

	public Object ResponseData;
}

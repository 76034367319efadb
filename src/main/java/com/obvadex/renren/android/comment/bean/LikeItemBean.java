/*
 * Plain data holder for one like: who liked, when, and the text.
 */
package com.obvadex.renren.android.comment.bean;

public class LikeItemBean{
	
	public long id;
	
	/** 点赞时间 */
	public long time;
	
	/** 点赞内容 */
	public String text;
	
	/** 用户ID */
	public long uid;
	
	/** 用户名称 */
	public String name;
	
	/** 用户头像URL */
	public String headUrl;
	
}

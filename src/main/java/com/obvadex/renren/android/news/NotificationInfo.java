package com.obvadex.renren.android.news;

public class NotificationInfo {
	
	private long mSourceId;
	private int mType;
	private NewsItem mItem;//当前相关的推送消息
	
	public NotificationInfo(NewsItem item) {
		mItem = item;
	}
	
	public NewsItem getItem() {
		return mItem;
	}
}

/*
 * Carries one profile visitor as plain public fields and implements Serializable. The type field
 * separates a normal visitor (TYPE_NORMAL, the default 0) from a see-more entry (TYPE_MORE).
 */
package com.obvadex.renren.android.profile.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ProfileVisitor implements Serializable{
	
	public static final int TYPE_NORMAL = 0;
	//查看更多游客
	public static final int TYPE_MORE = 1;

	/* 标记类型，普通游客/查看更多游客*/
	public int type = 0;
	
	public String headUrl;
	public long uid;
	public String name;
	public int gender;
	public int sharedFriendsCount;
	/**
	 * Passed by DetailVisitorAdapter to DateFormat to build the visit label.
	 */
	public long time;
	/**
	 * Only a value of 1 shows the star icon in DetailVisitorAdapter.
	 */
	public long redStar;
	public boolean isFriend;
	public String headFrameUrl;
	public boolean isZhubo;
	/** 0 neither follows, 1 I follow, 2 only the other follows, 3 both follow. */
	public int followRelationEnum;
	public String netWork;
	public int hasFolloweds;
	public long pageId;
	public long university_id;
	public int realnameAuthStatus;
}

/*
 * Holds a mention's user id, content id and type, with mPrivacy starting at Integer.MIN_VALUE.
 */
package com.obvadex.renren.android.friends.at;

public class AtFriendsInfo {
	
	public AtFriendsInfo(long mUserId,long mContentId,int mType){
		this.mUserId = mUserId;
		this.mContentId = mContentId;
		this.mType = mType;
	}
	
   public int mPrivacy = Integer.MIN_VALUE;
	
	public int mType;
	
	public long mUserId;
	
	public long mContentId;
}

/*
 * Plain data holder for a star host's profile and counters, with room for two live-room summaries.
 */
package com.obvadex.renren.android.live.model;

import com.obvadex.renren.android.relation.RelationStatus;

public class LiveStarPerson {
    
	public String nickName;

	
	public String headUrl;

	
	public String playerName;

	
	public long playerId;


	
	public long fanCount;

	// 是否是关注状态
	public RelationStatus relationStatus = RelationStatus.NO_WATCH;

	
	public long likedCount;

	
	public long starCount;
	
	public int liveRoomInfoCount;

	// 关注用户
	public int userRelation;

	/**
	 * Fixed at two slots; liveRoomInfoCount is a separate field and nothing shown keeps it in step
	 * with this array.
	 */
	public StarHostLiveRoomInfo[] mLiveRoomInfos = new StarHostLiveRoomInfo[2];

    public int hasRequest; 
	public boolean isRedPerson;

	/**
	 * Fills every slot up front, so callers can write into mLiveRoomInfos[i] without null checks.
	 */
	public LiveStarPerson() {
		for (int i = 0; i < mLiveRoomInfos.length; i++) {
			mLiveRoomInfos[i] = new StarHostLiveRoomInfo();
		}
	}
}

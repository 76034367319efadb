/*
 * Plain holder for one live-room summary of a star host; liveRoomId starts at -1 until set.
 */
package com.obvadex.renren.android.live.model;

public class StarHostLiveRoomInfo {

	// 对应房间Id
	public long liveRoomId = -1;

	public String title;

	
	public long followCount;

	
	public long startTime;

	
	public String coverImgUrl;

	
	public long likeCount = 0;


	
	public long watchCount = 0;
}

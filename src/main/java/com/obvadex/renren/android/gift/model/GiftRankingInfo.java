/*
 * Plain data holder for one gift-ranking entry: user identity, rank, renrenguo count and
 * relationship details, with no parsing of its own.
 */
package com.obvadex.renren.android.gift.model;

import com.obvadex.renren.android.relation.RelationStatus;

public class GiftRankingInfo {
	public long id;
	public String name;
	public String headUrl;
	public int rank;
	public boolean isStar;
	public boolean isAnchor;
	public long renrenguoCount;
	public int relationship;
	public String authDescription;
	public boolean isFriendRequestAlready;

	public String schoolName;
	public long commonFriendCount;
	/**
	 * Starts as NO_WATCH until something sets it.
	 */
	public RelationStatus relationStatus = RelationStatus.NO_WATCH;
	
	
}

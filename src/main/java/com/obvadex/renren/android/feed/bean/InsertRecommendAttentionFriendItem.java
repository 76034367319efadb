/*
 * Pairs a FeedBean with a list of FriendItem for the home feed's recommended-follow insert, adding
 * no fields of its own.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.friends.bean.FriendItem;

import java.util.List;

/**
 * describe  首页推荐关注组合体
 */
public class InsertRecommendAttentionFriendItem extends InsertFeedItem<FriendItem> {
	public InsertRecommendAttentionFriendItem(FeedBean item, List<FriendItem> items) {
		super(item, items);
	}
}

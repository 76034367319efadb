/*
 * Pairs a FeedBean with a list of TopicInfo for the similar hot-search insert, adding no fields.
 */
package com.obvadex.renren.android.feed.bean;

import java.util.List;

/**
 * describe 相似热搜组合体
 */
public class InsertSimilarTopicItem extends InsertFeedItem<TopicInfo> {
	public InsertSimilarTopicItem(FeedBean item, List<TopicInfo> items) {
		super(item, items);
	}
}

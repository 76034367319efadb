/*
 * Holds one page of topic feed posts together with the cursor string returned with them.
 */
package com.obvadex.renren.android.feed.bean;

import java.util.List;

public class TopicFeedListResult {
	public List<FeedBean> info_list;
	public String cursor;
}

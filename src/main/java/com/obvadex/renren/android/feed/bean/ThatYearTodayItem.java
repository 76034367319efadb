package com.obvadex.renren.android.feed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One year paired with that year's feed entries.
 */
public class ThatYearTodayItem implements Serializable {
	/**
	 * 年份
	 */
	public int year;
	public List<FeedBean> ugc_list;
	/**
	 * The year's feeds as list items, when they are parsed from the year's own feed list.
	 */
	public transient List<FeedItem> items;
}

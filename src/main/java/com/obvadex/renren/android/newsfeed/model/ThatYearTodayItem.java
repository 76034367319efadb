/*
 * A serializable pairing of a year with the feed items listed under it.
 */
package com.obvadex.renren.android.newsfeed.model;

import com.obvadex.renren.android.feed.bean.FeedItem;

import java.io.Serializable;
import java.util.List;

public class ThatYearTodayItem implements Serializable {
    public int year;
    public List<FeedItem> items;
}

/*
 * Declares the three ad hooks the view layer calls: an open-screen ad for an activity, a banner
 * over a list view, and the view for an ad row inserted into the feed.
 */
package com.obvadex.renren.android.newsfeed.newsad;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.view.ScrollOverListView;

/** 
 * @ClassName: NewsAd 
 * @Description: 视图层处理广告 
 */
public interface NewsAd {

	public void showOpenScreenAd(Activity activity, View view);

	public void showNewsBannerAd(Activity activity, ScrollOverListView mListView);

	public View showInsertNewsAd(NewsfeedEvent event, View convertView, int position);
}

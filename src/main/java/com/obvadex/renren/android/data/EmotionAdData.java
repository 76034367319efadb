/*
 * Plain public-field holder for one emoticon ad, with its ids, image URLs and start and end times.
 */
package com.obvadex.renren.android.data;

public class EmotionAdData {
	
	public long adgroup_id;
	public long emoticon_id;
	public long creative_id;
	public String emoticon_url;
	public String emoticon_name;
	public String icon_url;
	public long start_time;
	public long end_time;
}

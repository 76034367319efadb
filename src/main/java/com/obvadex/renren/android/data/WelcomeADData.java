/*
 * One daily splash-ad entry as parsed and saved by WelcomeAD; datetime holds a yyyyMMdd day.
 */
package com.obvadex.renren.android.data;

public class WelcomeADData{
	public long adgroup_id;
	public long creative_id;
	public String pic_url;
	public String ext1;
	public String ext2;
	public int show_time;
	public long datetime;
}

/*
 * Plain data holder for one gift record; GiftListAdapter reads the sender, send time, gift fields
 * and both badge flags.
 */
package com.obvadex.renren.android.comment.bean;

public class GiftItemBean{

	public String vip_head_icon_url;
	public String vip_icon_url;
	public String vip_icon_url_new;
	public String fromUserName;
	public String fromUserUrl;
	public long fromUserId;
	public long sendTime;
	public String giftName;
	public String giftUrl;
	public int giftCount;
	public int red_host_flag;
	public int star_icon_flag;
}

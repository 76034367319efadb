/*
 * Holds the data of one received gift as public fields with no logic: the sender, the gift's
 * identity and price, its display period, and assorted integer flags. The numbered fields hold
 * head URLs and star flags for up to three users.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonArray;

public class ReceiveGiftModel {
	public long fromId;
	public String fromUserName;
	public String fromUserUrl;
	public long recvTime;

	public int giftId; // 礼物ID
	public String giftName;// 礼物名称
	public String giftIcon;// 礼物图标

	public int star;
	public int price;
	public long createTime;
	public long updateTime;

	/**
	 * These flags, like the other int flags here, start at 0 until set.
	 */
	public int fromUserIsRedStar;
	public int fromUserIsLiveStar;
	// 礼物背景
	public int hasBackground;
	public int giftCount;
	// 礼物是否可展示、点亮
	public int status;
	// 数据对应展示的开始时间
	public long startTime;
	//数据对应展示的结束时间
	public long endTime;

	public String postscript;
	public int giftTicketNum;

	public int isVipGift;
	public String actUrl;
	public String androidActUrl;
	public long showSecond;
	public int limitType;
	public String picUrl;
	public String playUrl;

	public int isNewGift;
	public int level;
	public String giftTinyPicUrl;

	/**
	 * A raw JSON array, kept alongside the three numbered head-URL slots below.
	 */
	public JsonArray fromIdURLList;

	/**
	 * Slots 1 to 3 each group one user's red-star flag, head URL and live-star flag. Each slot's
	 * flags start at 0.
	 */
	public int isRedStar1 = 0;
	public String headURL1;
	public int liveStar1 = 0;
	public int isRedStar2 = 0;
	public String headURL2;
	public int liveStar2 = 0;
	public int isRedStar3 = 0;
	public String headURL3;
	public int liveStar3 = 0;
}

/*
 * Serializable record for one ranked entry: the ranked user with their flags, total and individual
 * support counts and sponsor count, the biggest sponsor's details, and the supported content with
 * its type, picture, feed id, text and picture size. The UGC_TYPE constants give the codes 1, 2
 * and 3 that ugcType can be compared against.
 */
package com.obvadex.renren.android.newsfeed.model;

import java.io.Serializable;

public class PopularityPopStarModel  implements Serializable{
	/** * 普通图片 */
	public static final int UGC_TYPE_PHOTO = 1;
	/** 	 * 日志 */
	public static final int UGC_TYPE_BLOG = 2;
	/** * 短视频 */
	public static final int UGC_TYPE_SHORT_VIDEO = 3;

	/** 排名 */
	public int rankingNo;
	/** 大咖的id */
	public long popStarUid;
	/** 大咖的头像地址 */
	public String popStarImageUrl;
	/** 大咖的名字 */
	public String popStarName;
	/** 大咖是否是vj */
	public boolean isPopStarUserVj;

	public boolean isPopStarUserPopular;
	
	/** 周集赞数 */
	public long totalPopularity;
	/** 资助人数 */
	public int sponsorsNum;
	/** 收取来自请赞人的实际集赞数 */
	public long individualSupport;
	/** 资助人的id */
	public long biggestSponsorUid;
	/** 资助人名字 */
	public String biggestSponsorName;
	/** 资助人的头像地址 */
	public String biggestSponsorImgUrl;
	/** 资助人是否是vj */
	public boolean isSponsorUserVj;

	public boolean isSponsorUserPopular;
	
	/** ugc的类型 */
	public int ugcType;
	/** 内容图片地址 */
	public String contentPictureUrl;
	/** 被集赞feed的id */
	public long contentFeedId;

	public String contentText;

	public boolean isVoicePic;
	public int picWidth;
	public int picHeight;
}

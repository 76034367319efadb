/*
 * Maps one gift-ranking user JSON object to a plain record. Fields come from top-level keys. The
 * star flags and the live VIP details are read only when their nested objects exist, so a missing
 * section leaves its fields at 0 or null.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * 礼物榜单中的用户实体类
 */
class GiftLovestStatRecordInfo {

	public int userId;
	public String userName;
	public String headUrl;
	public int liveStar;
	public int star;
	public int liveVipState;
	public String liveVipLogo;


	public String liveVipNewLogo;
	public String liveVipNewLogoWithMargin;

	/**
	 * Returns null for null input. Numeric values are narrowed to int by a cast. Inside
	 * userRedAndVipInfoResponse the two flags default to 0, and inside liveVipInfo liveVipState
	 * also defaults to 0.
	 */
	public static GiftLovestStatRecordInfo parseGiftLovestStatRecordInfo(JsonObject object) {
		if (object == null) return null;
		GiftLovestStatRecordInfo soure = new GiftLovestStatRecordInfo();
		soure.userId = (int) object.getNum("userId");
		soure.userName = object.getString("userName");
		soure.headUrl = object.getString("userHeadUrl");
		if (object.containsKey("userRedAndVipInfoResponse")) {
			soure.star = (int) object.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag", 0L);
			soure.liveStar = (int) object.getJsonObject(
					"userRedAndVipInfoResponse").getNum("red_host_flag", 0L);
		}
		if (object.containsKey("liveVipInfo")) {
			JsonObject liveVip = object.getJsonObject("liveVipInfo");
			soure.liveVipState = (int) liveVip.getNum("liveVipState", 0L);
			soure.liveVipLogo = liveVip.getString("liveVipLogo");
			soure.liveVipNewLogo =liveVip.getString("newLogo");
			soure.liveVipNewLogoWithMargin =liveVip.getString("newLogoWithMargin");
		}
		return soure;
	}
}

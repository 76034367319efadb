/*
 * Builds one knight-group guard entry from a JSON object. The entry holds fields inherited from
 * BaseGuardDataInfo plus two contribution counters. Nested objects are read only when their keys
 * are present, so fields tied to a missing block keep their defaults.
 */
package com.obvadex.renren.android.profile.guard;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;

public class KnightDataMode extends BaseGuardDataInfo {

	/** 本周贡献 **/
	public long contribute_week_count;
	/**累计贡献  **/
	public long contribute_total_count;

	/** 缺省的头像 **/
	public int defaultHeadId = -1;


	
	public static KnightDataMode parseData(JsonObject json) {
		if (json == null) {
			return null;
		}
		KnightDataMode model = new KnightDataMode();
		model.groupType = BaseGuardDataInfo.GROUPTYPE.GROUPKNIGHT;
		model.headUrl = json.getString("guardHeadUrl");
		model.uid = json.getNum("guardId");

		String name = json.getString("guardName");
		// A name is kept only if it is non-blank after trimming, and inner newlines are removed: "
		// A\nB " becomes "AB". Otherwise uName keeps its inherited value.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
			model.uName =  name.trim().replace("\n", "");
		}
		/** 等级 **/
		model.consumeLevelModel.parseUserStarLevel(json);

		/** 星标 **/
		if (json.containsKey("userRedAndVipInfoResponse")) {
			// isStar is true only when star_icon_flag is exactly 1, and isAnchor only when
			// red_host_flag is exactly 6.
			model.isStar = json.getJsonObject("userRedAndVipInfoResponse")
					.getNum("star_icon_flag") == 1;
			model.isAnchor = json.getJsonObject("userRedAndVipInfoResponse")
					.getNum("red_host_flag") == 6;
		}

		/** 本周贡献 **/
		model.contribute_week_count = (int) json.getNum("weekStar");
		/** 累计贡献 **/
		model.contribute_total_count = (int) json.getNum("totalStar");
		/** vip相关 **/
		if (json.containsKey("liveVipInfo")) {
			JsonObject vipObj = json.getJsonObject("liveVipInfo");
			// The state defaults to 0 when the key is missing. The old logo is read only for state
			// 1, while both new logos are read whatever the state.
			model.liveVipState = (int) vipObj.getNum("liveVipState", 0);
			if (model.liveVipState == 1) {
				model.liveVipLogo = vipObj.getString("liveVipLogo");
			}
			model.liveVipNewLogo = vipObj.getString("newLogo");
			model.liveVipNewLogoWithMargin = vipObj.getString("newLogoWithMargin");
		}
		if (json.containsKey("nobilityAndSaleResponse")) {
			JsonObject saleJson = json.getJsonObject("nobilityAndSaleResponse");
			if (saleJson.containsKey("planetNobilityUserInfo")) {
				model.planetType = (int) saleJson.getJsonObject("planetNobilityUserInfo").getNum("type");
				model.planetLogoUrl = saleJson.getJsonObject("planetNobilityUserInfo").getString("logo") ;
			}
			// The frame URL comes from the top-level object, but it is read only when the nobility
			// block is present.
			model.headFrameUrl = json.getString("headFrameUrl");
		}

		return model;
	}


}

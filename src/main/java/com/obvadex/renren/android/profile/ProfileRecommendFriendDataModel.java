/*
 * Holds one recommended user and turns a JSON array of user objects into a list of these models.
 * parseData reads each non-null element's name, description, id, follower count, avatar URL,
 * gender and badge flags. Every model starts as not followed.
 */
package com.obvadex.renren.android.profile;

import android.text.TextUtils;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class ProfileRecommendFriendDataModel {
	public long userId;
	public String userHeadUrl;
	public String userName;
	public int fansCount;
	public String userDescription;
	public RelationStatus focusState;
	public boolean isStar;
	public boolean isZhubo;
	public boolean isMale;
	public boolean deleted = false;
	/**
	 * 解析推荐用户数据
	 */
	public static ArrayList<ProfileRecommendFriendDataModel> parseData(JsonArray array) {
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if (array == null || array.size() == 0) {
			return null;
		}
		ArrayList<ProfileRecommendFriendDataModel> list = new ArrayList<ProfileRecommendFriendDataModel>();
		JsonObject[] objects = new JsonObject[array.size()];
		array.copyInto(objects);
		for (JsonObject jsonObject : objects) {
			// Null elements are skipped, so the list can be shorter than the array.
			if (jsonObject == null) {
				continue;
			}
			ProfileRecommendFriendDataModel model = new ProfileRecommendFriendDataModel();
			model.userName = jsonObject.getString("userName");
			model.userDescription = jsonObject.getString("authDescription");
			model.userId = jsonObject.getNum("userId");
			// subCount is narrowed to int, so values beyond int range wrap.
			model.fansCount = (int)jsonObject.getNum("subCount");
			model.focusState = RelationStatus.NO_WATCH;
			
			JsonObject urlObject = jsonObject.getJsonObject("userUrls");
			
			if (urlObject != null) {
				model.userHeadUrl = urlObject.getString("head_url");
			}
			String gender = jsonObject.getString("gender");
			// A missing or empty gender leaves isMale at its default of false.
			if(!TextUtils.isEmpty(gender)) {
				model.isMale = gender.equals("男生");
			}
			
			// isStar and isZhubo stay false when the nested object is absent. isStar is set only
			// when star_icon_flag equals 1, and isZhubo only when red_host_flag equals exactly 6.
			if(jsonObject.containsKey("userRedAndVipInfoResponse")) {
				JsonObject userRedAndVipInfoResponse = jsonObject.getJsonObject("userRedAndVipInfoResponse");
				long star_icon_flag = userRedAndVipInfoResponse.getNum("star_icon_flag");
				model.isStar = star_icon_flag == 1;
				long red_host_flag = userRedAndVipInfoResponse.getNum("red_host_flag"); 
				model.isZhubo = red_host_flag == 6;
			}
			
			list.add(model);
		}
		return list;
	}
}

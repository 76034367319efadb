/*
 * Builds a small host record from JSON; parseData returns null for a null object.
 */
package com.obvadex.renren.android.live.model;

import com.obvadex.renren.utils.json.JsonObject;

public class NewPlayer {
	public int userId;
	public String userName;
	public String headUrl;
	public boolean isRedPerson;
	public static NewPlayer parseData(JsonObject object) {
		if (null == object) {
			return null;
		}
		NewPlayer player = new NewPlayer();
		// The user id is read from "redPersonId" and narrowed to int.
		player.userId = (int) object.getNum("redPersonId");
		player.userName = object.getString("name");
		player.headUrl = object.getString("headUrl");
		JsonObject userRedAndVipInfoResponse = object.getJsonObject("userRedAndVipInfoResponse");
		// userRedAndVipInfoResponse is dereferenced directly, so it must be present; the flag test
		// matches LiveRoomAudienceModel.isVJ.
		player.isRedPerson = userRedAndVipInfoResponse.getNum("red_host_flag") == 6;
		return player;
	}
}

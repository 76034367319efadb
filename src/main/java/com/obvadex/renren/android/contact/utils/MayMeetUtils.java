/*
 * Turns a JSON reply into a list of ProfileVisitor objects, newest visit first. parseVisitors
 * reads each entry of "visitor_list", copies its fields, picks a head image URL through a chain of
 * fallbacks, and then sorts the whole list with the shared static comparator, which orders by the
 * time field, largest first.
 */
package com.obvadex.renren.android.contact.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 对返回的json处理返回ProfileVisitor集合
 */
public class MayMeetUtils {
	/**
	 * Passing rhs before lhs puts larger (later) time values first; Long.compare also avoids the
	 * overflow that subtracting two longs could cause.
	 */
	private static Comparator<ProfileVisitor> visitorComparator = new Comparator<ProfileVisitor>() {
		@Override
		public int compare(ProfileVisitor lhs, ProfileVisitor rhs) {
			// 按访问时间倒序
			return Long.compare(rhs.time, lhs.time);
		}
	};

	/**
	 * Never returns null: a null json or a missing "visitor_list" gives an empty list. Each array
	 * element is cast to JsonObject, so an element that is not an object throws
	 * ClassCastException.
	 */
	public static ArrayList<ProfileVisitor> parseVisitors(JsonObject json) {
		ArrayList<ProfileVisitor> results = new ArrayList<ProfileVisitor>();
		if (json != null) {
			JsonArray visitorList = json.getJsonArray("visitor_list");
			if (visitorList == null) {
				return results;
			}
			for (int i = 0; i < visitorList.size(); i++) {
				ProfileVisitor visitor = new ProfileVisitor();
				JsonObject jsonValue = (JsonObject) visitorList.get(i);
				visitor.uid = jsonValue.getNum("user_id");
				visitor.name = jsonValue.getString("user_name");
				visitor.time = jsonValue.getNum("time");
				visitor.gender = (int) jsonValue.getNum("gender");
				// Any value other than exactly 1 counts as not a friend.
				visitor.isFriend = jsonValue.getNum("is_friend") == 1;
				// The VIP block is optional; when it is absent or null, redStar and isZhubo keep
				// the defaults of a new ProfileVisitor.
				if (jsonValue.containsKey("userRedAndVipInfoResponse")) {
					JsonObject obj = jsonValue
							.getJsonObject("userRedAndVipInfoResponse");
					if (obj != null) {
						visitor.redStar = obj.getNum("star_icon_flag");
						visitor.isZhubo = obj.getNum("red_host_flag") == 6;
					}
				}
				// The first non-empty value wins, in this order: tiny_url, head_url, main_url,
				// large_url, then the top-level "user_head". For example, tiny_url "" and head_url
				// "h.jpg" gives "h.jpg".
				JsonObject urlJsonValue = jsonValue.getJsonObject("user_urls");
				if (urlJsonValue != null) {
					String url = urlJsonValue.getString("tiny_url");
					if (TextUtils.isEmpty(url)) {
						url = urlJsonValue.getString("head_url");
					}
					if (TextUtils.isEmpty(url)) {
						url = urlJsonValue.getString("main_url");
					}
					if (TextUtils.isEmpty(url)) {
						url = urlJsonValue.getString("large_url");
					}
					if (TextUtils.isEmpty(url)) {
						url = jsonValue.getString("user_head");
					}
					visitor.headUrl = url;
				} else {
					visitor.headUrl = jsonValue.getString("user_head");
				}
				visitor.sharedFriendsCount = (int) jsonValue.getNum("share_friends_count");
				visitor.headFrameUrl = jsonValue.getString("headFrameUrl");
				results.add(visitor);
			}
		}
		if (results.size() > 0) {
			Collections.sort(results, visitorComparator);
		}
		return results;
	}
}

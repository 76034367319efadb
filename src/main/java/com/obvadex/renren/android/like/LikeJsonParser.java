/*
 * Converts one like JSON object into a LikeDataImpl, turning each element of its like_user array
 * into a LikeUser.
 */
package com.obvadex.renren.android.like;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LikeJsonParser {
	public static LikeDataImpl parseLike(JsonObject json, long ownerId)
	{
		if (json == null) {
			return null;
		}

		LikeDataImpl like = new LikeDataImpl();
		// Only a positive owner id is stored; callers pass 0 to leave it unset.
		if (ownerId > 0) {
			like.setOwnerId(ownerId);
		}
		like.setGid(json.getString("gid"));
        long isLike = json.getNum("is_like");
        // Any nonzero is_like counts as liked.
        like.setLiked(isLike == 0? false : true);
		like.setLikeCount((int) json.getNum("like_count"));
		like.setTotalCount((int) json.getNum("total_count"));
		like.setHostLikeCount((int) json.getNum("host_like_count"));
		like.setHostLikeType((int) json.getNum("host_like_type"));

		JsonArray likeUsers = json.getJsonArray("like_user");
		// A missing or empty like_user array leaves the like users unset.
		if (likeUsers != null && likeUsers.size() > 0) {
			List<LikeUser> users = new ArrayList<LikeUser>();
			int length = likeUsers.size();
			// copyInto fills a JsonObject array, so every element of like_user must be an object.
			JsonObject[] userObject = new JsonObject[length];
			likeUsers.copyInto(userObject);
			for (int i = 0; i < length; ++i) {
				LikeUser user = new LikeUser();
				user.name = userObject[i].getString("name");				
				user.uid = userObject[i].getNum("uid");
				user.headUrl = userObject[i].getString("img");
				user.likeCount = (int) userObject[i].getNum("liked_count");
				user.likeType = (int) userObject[i].getNum("liked_type");
				user.likeTypeUrl = userObject[i].getString("liked_type_url");
				user.content = userObject[i].getString("content");
				// Only is_friend equal to 1 counts as a friend.
				user.isFriend = userObject[i].getNum("is_friend") == 1;
				user.realnameAuthStatus = (int) userObject[i].getNum("realnameAuthStatus");
				// star and anchor are read only when the nested object exists, defaulting to 0
				// when its flags are absent.
				if(userObject[i].containsKey("userRedAndVipInfoResponse")){
					user.star = userObject[i].getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag",0);
					user.anchor = userObject[i].getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag",0);
				}
				users.add(user);
			}
			like.setLikeUsers(users);
		}

		return like;
	}
}

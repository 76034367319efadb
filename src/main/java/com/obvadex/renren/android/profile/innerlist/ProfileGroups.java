/*
 * Holds one group shown on a profile. parse fills its fields from a JSON object, and getHeadUrl
 * chooses which image URL to display.
 */
package com.obvadex.renren.android.profile.innerlist;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.utils.json.JsonObject;

public class ProfileGroups {

	public int groupType;
	public long groupId;
	public int existType;
	public String groupImgUrl;
	public String groupMainUrl;
	public String groupName = "";
	public String groupNumber;
	public int maxNumberCount;
	public int mLocalType = TYPE_NORMAL;

	public int mLocalResId;

	public static int TYPE_NORMAL = 0;
	public static int TYPE_OTHER_WHITE = 1;
	public static int TYPE_OTHER_FIND = 2;
	public static int TYPE_OTHER_ADD = 3;
	public static int TYPE_OTHER_AUDIT = 4;

	public void parse(JsonObject mDocument) {
		if (mDocument == null) {
			return;
		}
		groupType = (int) mDocument.getNum("group_type");
		existType = (int) mDocument.getNum("exist_type");
		// Exist type 2 switches the local type to audit and sets its background drawable. Any
		// other value leaves mLocalType and mLocalResId as they were, so a reused instance keeps
		// an earlier audit marking.
		if (existType == 2) {
			mLocalType = TYPE_OTHER_AUDIT;
			mLocalResId = R.drawable.profile_bg_shenhe;
		}
		groupName = mDocument.getString("group_name");
		groupId = mDocument.getNum("group_id");
		groupMainUrl = mDocument.getString("group_main_url");
		groupImgUrl = mDocument.getString("group_img_url");
		groupNumber = mDocument.getString("group_number");
		maxNumberCount = (int) mDocument.getNum("max_member_count");
	}

	/**
	 * Prefers the group image URL and falls back to the main URL when the image URL is null or
	 * empty.
	 */
	public String getHeadUrl() {
		if (TextUtils.isEmpty(groupImgUrl)) {
			return groupMainUrl;
		} else {
			return groupImgUrl;
		}
	}
}

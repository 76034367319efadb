/*
 * Holds a coupon's count and picture URL, built from a JSON object by parseData; a missing count
 * becomes 0.
 */
package com.obvadex.renren.android.live.giftPack;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	public int count;
	public String picUrl;

	public static CouponInfo parseData(JsonObject obj) {
		CouponInfo info = new CouponInfo();
		info.count = (int)obj.getNum("count", 0);
		info.picUrl = obj.getString("picUrl");
		return info;
	}
}

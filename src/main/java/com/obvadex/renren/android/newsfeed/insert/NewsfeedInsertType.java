/*
 * Integer codes for the kinds of advert inserted into the news feed, plus a read-only map from
 * code to a Chinese display label. Every code is a multiple of 100000, which is the scale
 * typeConversion applies.
 */
package com.obvadex.renren.android.newsfeed.insert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NewsfeedInsertType {

	private final static int NEWSFEED_INSERT_BASE = 100000;

	public final static int NEWSFEED_BRAND_AD = 34400000;// 品牌横插

	public final static int NEWSFEED_INTEGRAL_VIDEO = 37200000;// 多盟视频

	public final static int NEWSFEED_INSERT_APP = 34000000;// 小图

	public final static int NEWSFEED_ACTIVITY_DATA = 32100000;// 热门活动

	public final static int NEWSFEED_INSERT_GAME = 32300000;// 游戏

	public final static int NEWSFEED_INSERT_BIG_APP = 34200000;// 大图

	public final static int NEWSFEED_APRECIATION = 34800000;//增值

	public final static int NEWSFEED_NewAd = 55500000;

	public final static int NEWSFEED_BRAND_VIDEO = 34600000;//品牌视频

	public final static int NEWSFEED_NATIVE_AD  =  41100000;//百度原生

	/**
	 * Scales a short server type number to its code, so 344 gives 34400000 (NEWSFEED_BRAND_AD).
	 * Inputs above 21474 overflow int.
	 */
	public static int typeConversion(int type) {
		return type * NEWSFEED_INSERT_BASE;
	}

	/**
	 * Holds nine of the ten codes; NEWSFEED_NewAd has no entry, so get returns null for it.
	 */
	public static final Map<Integer, String> INTEGER_STRING_MAP = createMap();

	private static Map<Integer, String> createMap() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(NEWSFEED_ACTIVITY_DATA, "热门活动");
		map.put(NEWSFEED_INSERT_GAME, "游戏");
		map.put(NEWSFEED_INSERT_APP, "小图");
		map.put(NEWSFEED_INSERT_BIG_APP, "大图");
		map.put(NEWSFEED_BRAND_AD, "品牌横插");
		map.put(NEWSFEED_BRAND_VIDEO, "品牌视频");
		map.put(NEWSFEED_APRECIATION, "增值");
		map.put(NEWSFEED_INTEGRAL_VIDEO, "多盟视频");
		map.put(NEWSFEED_NATIVE_AD, "百度原生");
		// Read-only, so any put on the map throws UnsupportedOperationException.
		return Collections.unmodifiableMap(map);
	}

}

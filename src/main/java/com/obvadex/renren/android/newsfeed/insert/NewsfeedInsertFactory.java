/*
 * Builds a NewsfeedItem from one advert JSON object. parseAdvert sets the common fields, then
 * switches on the numeric "type" against NewsfeedInsertType codes and hands off to one private
 * parser per ad kind. Each parser builds fresh objects into a new list, which may be empty.
 * parseAdvert returns null for unknown types and for activity or native adverts whose list ends up
 * empty, so callers must treat null as "skip this advert". Brand and app adverts are returned even
 * with empty lists.
 */
package com.obvadex.renren.android.newsfeed.insert;

import android.text.TextUtils;

import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.insert.model.ActivityData;
import com.obvadex.renren.android.newsfeed.insert.model.AppData;
import com.obvadex.renren.android.newsfeed.insert.model.BrandAdData;
import com.obvadex.renren.android.newsfeed.insert.model.BrandVideoData;
import com.obvadex.renren.android.newsfeed.insert.model.NativeAdData;
import com.obvadex.renren.android.newsfeed.monitor.utils.DeviceInfoUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class NewsfeedInsertFactory {

	public static NewsfeedItem parseAdvert(JsonObject jsonObject) {
		NewsfeedItem mNewsfeedItem = new NewsfeedItem();
		mNewsfeedItem.setTitle(jsonObject.getString("title"));
		mNewsfeedItem.setAppAndroidUrl(jsonObject.getString("androidTitleUrl"));
		// "type" is read as a string, so a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		int type = Integer.valueOf(jsonObject.getString("type"));
		mNewsfeedItem.setType(type);
		mNewsfeedItem.setTime(jsonObject.getNum("time"));
		// creative_id feeds both the string creative id and the numeric id. The native-ad branch
		// later overwrites the numeric id.
		mNewsfeedItem.setCreativeId(String.valueOf(jsonObject.getNum("creative_id")));
		mNewsfeedItem.setId(jsonObject.getNum("creative_id"));
		mNewsfeedItem.setSsClickUrl(jsonObject.getString("reportUrl"));
		if (jsonObject.containsKey("subType")) {
			// The field may arrive as either a string or a number. An empty string falls back to
			// the numeric read, and any other string is parsed, so "5" gives 5.
			long subType = TextUtils.isEmpty(jsonObject.getString("subType")) ? jsonObject.getNum("subType")
					: Integer.valueOf(jsonObject.getString("subType"));
			mNewsfeedItem.setSubType(subType);
		}
		Methods.logInfo("marion", "---parseAdvert adType is ---" + type);
		switch (type) {
			// Both image sizes share the same "app" array parser.
			case NewsfeedInsertType.NEWSFEED_INSERT_BIG_APP:
			case NewsfeedInsertType.NEWSFEED_INSERT_APP:
				ArrayList<AppData> appDataList = parseInsertAppList(jsonObject.getJsonArray("app"));
				mNewsfeedItem.setInsertAppList(appDataList);
				break;
			case NewsfeedInsertType.NEWSFEED_ACTIVITY_DATA:
				ArrayList<ActivityData> insertActivityDataList = parseActivityData(jsonObject
						.getJsonArray("activityList"));
				// If every activity was filtered out or the array was missing, the whole advert is
				// dropped.
				if (insertActivityDataList == null || insertActivityDataList.size() == 0) {
					return null;
				}
				mNewsfeedItem.setInsertActivityList(insertActivityDataList);
				break;
			case NewsfeedInsertType.NEWSFEED_BRAND_AD:
				mNewsfeedItem.setInsertBrandAdList(parseBrandAdData(jsonObject.getJsonArray("brandMedia")));
				break;
			case NewsfeedInsertType.NEWSFEED_NATIVE_AD:
				ArrayList<NativeAdData> nativeAdDataList = parseNativeAdData(jsonObject);
				if (nativeAdDataList == null || nativeAdDataList.size() == 0) {
					return null;
				}
				// Replaces the creative id with the native ad's own "id" string parsed as a long.
				// Reaching this line means the list has exactly one entry.
				mNewsfeedItem.setId(Long.valueOf(nativeAdDataList.get(0).id));
				mNewsfeedItem.setNativeAdDataList(nativeAdDataList);
				break;
			case NewsfeedInsertType.NEWSFEED_BRAND_VIDEO:
				mNewsfeedItem.setBrandVideoData(parseBrandVideo(jsonObject.getJsonArray("brandMedia")));
				break;
			default:
				Methods.logInfo("marion", "adType " + type + " not be parsed, how to do it...");
				return null;
		}
		return mNewsfeedItem;
	}

	/**
	 * Returns an empty list for a null or empty array, never null.
	 */
	private static ArrayList<AppData> parseInsertAppList(JsonArray jsonArray) {
		ArrayList<AppData> appList = new ArrayList<AppData>();
		if (jsonArray != null && jsonArray.size() > 0) {
			// copyInto fills an array sized to the JsonArray, and the loop indexes it by that same
			// size.
			JsonObject[] jsonArrayList = new JsonObject[jsonArray.size()];
			jsonArray.copyInto(jsonArrayList);
			for (int j = 0; j < jsonArray.size(); j++) {
				AppData appDataList = new AppData();
				appDataList.appIdStr = jsonArrayList[j].getString("id");
				appDataList.appImage = jsonArrayList[j].getString("ImgSrc");
				// Both the small and big image take the same "ImgSrc" key.
				appDataList.appBigImage = jsonArrayList[j].getString("ImgSrc");
				appDataList.appDescription = jsonArrayList[j].getString("description");
				appDataList.appTitle = jsonArrayList[j].getString("title");
				appDataList.appAndroidUrl = jsonArrayList[j].getString("androidH5Url");
				appDataList.appAndroidDownloadUrl = jsonArrayList[j].getString("androidDownloadUrl");
				// A non-numeric "downloadCount" string makes Integer.valueOf throw, which aborts
				// the whole parse.
				appDataList.appDownloadCount = Integer.valueOf(jsonArrayList[j].getString("downloadCount"));
				// Always starts as false; nothing here checks the device for the package.
				appDataList.appIsInstalled = false;
				Methods.logInfo("marion", "---androidPackageName pkgName: " + appDataList.appPackageName
						+ " isInstalled: " + appDataList.appIsInstalled);
				appList.add(appDataList);
			}
		}
		return appList;
	}

	/**
	 * Reads the "brandMedia" array, one BrandVideoData per element. Returns an empty list when the
	 * array is null or empty.
	 */
	private static ArrayList<BrandVideoData> parseBrandVideo(JsonArray jsonArray) {
		ArrayList<BrandVideoData> brandVideoList = new ArrayList<BrandVideoData>();
		if (jsonArray != null && jsonArray.size() > 0) {
			JsonObject[] jsonArrayList = new JsonObject[jsonArray.size()];
			jsonArray.copyInto(jsonArrayList);
			for (int j = 0; j < jsonArray.size(); j++) {
				BrandVideoData brandVideoData = new BrandVideoData();
				JsonObject obj = jsonArrayList[j];
				brandVideoData.brandVideoName = obj.getString("brandName");
				brandVideoData.brandVideoIconUrl = obj.getString("iconSrc");
				brandVideoData.brandVideoDescription = obj.getString("description");
				brandVideoData.brandDesc4Share = obj.getString("desc4Share");
				brandVideoData.brandVideoPageUrl = obj.getString("androidBrandClickUrl");
				brandVideoData.brandVideoImageUrl = obj.getString("imgSrc");
				brandVideoData.brandImage4Share = obj.getString("imgSrc4Share");
				brandVideoData.brandVideoUrl = obj.getString("androidVideoUrl");
				brandVideoList.add(brandVideoData);
			}
		}
		return brandVideoList;
	}

	private static ArrayList<BrandAdData> parseBrandAdData(JsonArray jsonArray) {
		ArrayList<BrandAdData> brandAdList = new ArrayList<BrandAdData>();
		if (jsonArray != null && jsonArray.size() > 0) {
			JsonObject[] jsonArrayList = new JsonObject[jsonArray.size()];
			jsonArray.copyInto(jsonArrayList);
			for (int j = 0; j < jsonArray.size(); j++) {
				BrandAdData brandAdData = new BrandAdData();
				brandAdData.adHeadUrl = jsonArrayList[j].getString("iconSrc");
				brandAdData.adDescription = jsonArrayList[j].getString("description");
				brandAdData.brandAdName = jsonArrayList[j].getString("brandName");
				brandAdData.adBrandJmpUrl = jsonArrayList[j].getString("androidBrandClickUrl");
				brandAdData.adContentJmpUrl = jsonArrayList[j].getString("androidContentClickUrl");
				brandAdData.adImgUrl = jsonArrayList[j].getString("imgSrc");
				// The second getNum argument is the fallback: hasPage 0, width 310 and height 190.
				brandAdData.hasPage = jsonArrayList[j].getNum("hasPage", 0L);
				brandAdData.pageName = jsonArrayList[j].getString("pageName");
				brandAdData.adImgWidth = jsonArrayList[j].getNum("lWidth", 310L);
				brandAdData.adImgHeight = jsonArrayList[j].getNum("lHeight", 190L);
				// id and pageId accept either a numeric-string or a number. An empty string falls
				// back to getNum, and anything else is parsed with Integer.valueOf.
				brandAdData.id = TextUtils.isEmpty(jsonArrayList[j].getString("id")) ? jsonArrayList[j].getNum("id")
						: Integer.valueOf(jsonArrayList[j].getString("id"));
				brandAdData.pageId = TextUtils.isEmpty(jsonArrayList[j].getString("pageId")) ? jsonArrayList[j]
						.getNum("pageId") : Integer.valueOf(jsonArrayList[j].getString("pageId"));
				brandAdList.add(brandAdData);
			}
		}
		return brandAdList;
	}

	private static ArrayList<ActivityData> parseActivityData(JsonArray jsonArray) {
		ArrayList<ActivityData> activityDataList = new ArrayList<ActivityData>();
		if (jsonArray != null && jsonArray.size() > 0) {
			JsonObject[] jsonArrayList = new JsonObject[jsonArray.size()];
			jsonArray.copyInto(jsonArrayList);
			for (int j = 0; j < jsonArray.size(); j++) {
				long activityType;
				ActivityData activityData = new ActivityData();
				activityData.title = jsonArrayList[j].getString("title");
				activityData.description = jsonArrayList[j].getString("description");
				activityData.imgSrc = jsonArrayList[j].getString("imgSrc");
				activityData.androidClickUrl = jsonArrayList[j].getString("androidClickUrl");
				activityData.date = jsonArrayList[j].getString("date");
				activityData.snsDepict = jsonArrayList[j].getString("snsDepict");
				activityData.id = jsonArrayList[j].getString("id");
				activityData.address = jsonArrayList[j].getString("address");
				activityData.androidAddressUrl = jsonArrayList[j].getString("androidAddressUrl");
				// A non-empty "activityType" string is parsed as an integer; otherwise the numeric
				// field is read.
				if (!TextUtils.isEmpty(jsonArrayList[j].getString("activityType"))) {
					activityType = Integer.valueOf(jsonArrayList[j].getString("activityType"));
				} else {
					activityType = jsonArrayList[j].getNum("activityType");
				}
				// Entries whose activityType is 2 are skipped. For example, types [1, 2, 3] give a
				// list of two entries.
				if (activityType != 2) {
					activityData.activityType = activityType;
					activityDataList.add(activityData);
				}
			}
		}
		return activityDataList;
	}

	/**
	 * Builds at most one entry from the top-level object. The list is empty when width or height
	 * is not positive, or when "interactionType" is present and non-zero.
	 */
	private static ArrayList<NativeAdData> parseNativeAdData(JsonObject jsonObject) {
		ArrayList<NativeAdData> nativeAdDataList = new ArrayList<NativeAdData>();
		NativeAdData nativeAdData = new NativeAdData();
		nativeAdData.adName = jsonObject.getString("title");
		nativeAdData.id = jsonObject.getString("id");
		nativeAdData.adContentDescription = jsonObject.getString("description");
		nativeAdData.appName = jsonObject.getString("appName");
		nativeAdData.adHeadImgUrl = jsonObject.getString("icon_url");
		nativeAdData.adContentImgUrl = jsonObject.getString("media_url");
		nativeAdData.showUrl = jsonObject.getString("show_url");
		nativeAdData.clickUrl = jsonObject.getString("click_url");
		nativeAdData.adImgWidth = jsonObject.getNum("lWidth");
		nativeAdData.adImgHeight = jsonObject.getNum("lHeight");
		// For example, lWidth 0 gives an empty list, and parseAdvert then returns null.
		if (nativeAdData.adImgWidth <= 0 || nativeAdData.adImgHeight <= 0) {
			return nativeAdDataList;
		}
		// When "interactionType" is absent, the entry is still added and hasApp2Download keeps its
		// default.
		if (jsonObject.containsKey("interactionType")) {
			long interactionType = jsonObject.getNum("interactionType");
			if (interactionType != 0) {
				nativeAdData.hasApp2Download = false;
				return nativeAdDataList;
			}
			nativeAdData.hasApp2Download = true;
			// Looks up the package from the trimmed appName, then checks whether that package
			// exists on the device.
			nativeAdData.appPackageName = DeviceInfoUtils.getAppInstallPackageName(nativeAdData.appName.trim());
			nativeAdData.appIsInstalled = Methods.appExist(Methods.getApplicationContext(), nativeAdData.appPackageName);
		}
		nativeAdDataList.add(nativeAdData);
		return nativeAdDataList;
	}

}

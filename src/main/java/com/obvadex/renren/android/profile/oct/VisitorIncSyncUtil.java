/*
 * Stores per-user counters, timestamps, flags and a visitor head URL in the private myTabHelper
 * SharedPreferences file. Each key is Variables.user_id followed by a fixed suffix. The class also
 * turns a visitor-list JSON object into ProfileVisitor entries, sorted with the newest visit
 * first. Through setVisitorNum the stored visitor count can only stay the same or grow. Setters
 * write synchronously with commit(), and getters fall back to defaults when a key is absent.
 */
package com.obvadex.renren.android.profile.oct;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 访客数的自增数量
 */
public class VisitorIncSyncUtil {
	private static String sharePreferenceIndex="incVisitorLastUpdateTime";
	private static String visitFlag="isVisited";//访问标记
	private static String hasBubble="hasBubble";
	private static String isFirstVisitApp="IsFirstVisitApp";
	private static String visitorHeadUrl="visitorHeadUrl";
	private static String visitorNum="visitorNum";//访客数
	private static String lastGetGameTime="lastGetGameTime";
	private static String lastGetEmotionSkinTime="lastGetEmotionSkinTime";

	private static String lastEarningTime = "lastEarningTime";

	private static String recentlyVisitorNum="RecentlyVisitorNum";
	
	/**
	 * Public so that other code can open the same preferences file; every method here uses it.
	 */
	public static String sfName="myTabHelper";
	/**
	 * Spans in milliseconds: one day is 86,400,000, one hour is 3,600,000 and five minutes is
	 * 300,000.
	 */
	public static Long ONE_DAY=60*24*60*1000L;
	public static Long ONE_HOUR=60*60*1000L;
	public static Long FIVE_MINUTE=5*60*1000L;
	
	/**
	 * Returns 0 when no update time has been stored for the current user.
	 */
	public static Long getLastUpdateTime(){
		Long lastTime=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getLong(Variables.user_id+sharePreferenceIndex,0L);
		return lastTime;
	}

	public static void setLastUpdateTime(Long time){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putLong(Variables.user_id+sharePreferenceIndex,time).commit();
	}


	public static Long getLastGameTime(){
		Long lastTime=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getLong(Variables.user_id+lastGetGameTime,0L);
		return lastTime;
	}

	public static void setLastGameTime(Long time){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putLong(Variables.user_id+lastGetGameTime,time).commit();
	}

	/**
	 * Today's date is formatted as yyyy-MM-dd in the default time zone on every call. If nothing
	 * is stored, the default is that date string directly followed by 0.0000, with no separator.
	 */
	public static String getEarningTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String today = simpleDateFormat.format(date);
		String earningTime = RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getString(Variables.user_id + lastEarningTime, today + "0.0000");
		return earningTime;
	}

	public static void setEarningTime(String time) {
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putString(Variables.user_id+lastEarningTime,time).commit();
	}


	public static Long getLastEmotionSkinTime(){
		Long lastTime=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getLong(Variables.user_id+lastGetEmotionSkinTime,0L);
		return lastTime;
	}

	public static void setLastEmotionSkinTime(Long time){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putLong(Variables.user_id+lastGetEmotionSkinTime,time).commit();
	}

	/**
	 * Unlike most flags here, this one defaults to true until setIsVisit writes a value.
	 */
	public static boolean getIsVisit(){
		boolean isVisit=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getBoolean(Variables.user_id+visitFlag,true);
		return isVisit;
	}

	public static void setIsVisit(boolean flag){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+visitFlag,flag).commit();
	}

	public static boolean getHasBubble(){
		boolean has_bubble=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getBoolean(Variables.user_id+hasBubble,false);
		return has_bubble;
	}

	public static void setHasBubble(boolean flag){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+ hasBubble,flag).commit();
	}


	/**
	 * Also defaults to true, so a user with no stored value counts as a first visit. The initial
	 * assignment is always replaced by the stored value.
	 */
	public static boolean getIsFirstVisit(){
		boolean isFirst=true;
		isFirst=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getBoolean(Variables.user_id+isFirstVisitApp,true);
		return isFirst;
	}

	public  static  void setIsFirstVisit(boolean flag){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putBoolean(Variables.user_id+isFirstVisitApp,flag).commit();
	}


	/**
	 * Returns null, not an empty string, when no head URL is stored.
	 */
	public static String getVisitorHeadUrl(){
		String headUrl=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getString(Variables.user_id+visitorHeadUrl,null);
		return headUrl;
	}

	public static void setVisitorHeadUrl(String headUrl){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putString(Variables.user_id+visitorHeadUrl,headUrl).commit();
	}

	public static int getVisitorNum(){
		int num=0;
		num=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getInt(Variables.user_id+ visitorNum,0);
		return num;
	}
	
	/**
	 * Keeps the stored count from going down. With 12 stored, setVisitorNum(10) leaves 12, while
	 * setVisitorNum(15) stores 15. An equal value is written again.
	 */
	public static void setVisitorNum(int num){
		int n2=getVisitorNum();
		if(num<n2) return;
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putInt(Variables.user_id+ visitorNum,num).commit();
	}



	/**
	 * Uses the literal key suffix FensirNum. Its setter overwrites the value without the
	 * no-decrease check that setVisitorNum applies.
	 */
	public static int getFensiNum(){
		int num=0;
		num=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getInt(Variables.user_id+"FensirNum",0);
		return num;
	}

	public static void setFensiNum(int num){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putInt(Variables.user_id+"FensirNum",num).commit();
	}


	/**
	 * Uses the literal key suffix GuanzhuNum and is overwritten without any check.
	 */
	public static int getGuanzhuNum(){
		int num=0;
		num=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getInt(Variables.user_id+"GuanzhuNum",0);
		return num;
	}

	public static void setGuanzhuNum(int num){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putInt(Variables.user_id+"GuanzhuNum",num).commit();
	}

	public static int getRecentlyVisitorNum(){
		int num=0;
		num=RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).getInt(Variables.user_id+recentlyVisitorNum,0);
		return num;
	}

	/**
	 * Overwrites the stored count without any check, so the count can go down.
	 */
	public static void setRecentlyVisitorNum(int num){
		RenrenApplication.getContext().getSharedPreferences(sfName,
				Context.MODE_PRIVATE).edit().putInt(Variables.user_id+ recentlyVisitorNum,num).commit();
	}

	/**
	 * Returns an empty list, never null, when the object is null or visitor_list is missing or
	 * empty.
	 */
	public static ArrayList<ProfileVisitor> parseVisitors(JsonObject object) {
		ArrayList<ProfileVisitor> visitors = new ArrayList<ProfileVisitor>();
		if (object == null) {
			return visitors;
		}
		JsonArray list = object.getJsonArray("visitor_list");
		if (list == null || list.size() == 0) {
			return visitors;
		}
		final int length = list.size();
		for (int i = 0; i < length; i++) {
			ProfileVisitor visitor = new ProfileVisitor();
			// Each element of visitor_list must be a JSON object, or the cast throws.
			JsonObject visitorJson = (JsonObject) list.get(i);
			visitor.uid = visitorJson.getNum("user_id");
			visitor.name = visitorJson.getString("user_name");
			visitor.time = visitorJson.getNum("time");
			visitor.gender = (int) visitorJson.getNum("gender");
			// Only is_friend equal to 1 counts as a friend; 0, 2 or a missing value give false.
			visitor.isFriend = (visitorJson.getNum("is_friend") == 1) ? true : false;
			// The head URL is the first non-empty value of tiny_url, head_url, main_url and
			// large_url, then user_head. When there is no user_urls object, user_head is used
			// directly.
			final JsonObject headUrl = visitorJson.getJsonObject("user_urls");
			if (headUrl != null) {
				String url = headUrl.getString("tiny_url");
				if (TextUtils.isEmpty(url)) {
					url = headUrl.getString("head_url");
				}
				if (TextUtils.isEmpty(url)) {
					url = headUrl.getString("main_url");
				}
				if (TextUtils.isEmpty(url)) {
					url = headUrl.getString("large_url");
				}
				if (TextUtils.isEmpty(url)) {
					url = visitorJson.getString("user_head");
				}
				visitor.headUrl = url;
			} else {
				visitor.headUrl = visitorJson.getString("user_head");
			}
			visitors.add(visitor);
		}
		if (length > 0) {
			// Sorts by descending time, so visits at times 100, 300 and 200 come out as 300, 200,
			// 100. Equal times compare as 0.
			Collections.sort(visitors, new Comparator<ProfileVisitor>() {
				@Override
				public int compare(ProfileVisitor entry1, ProfileVisitor entry2) {
					return entry1.time < entry2.time ? 1 : (entry1.time > entry2.time ? -1 : 0);
				}
			});
		}
		return visitors;

	}
}

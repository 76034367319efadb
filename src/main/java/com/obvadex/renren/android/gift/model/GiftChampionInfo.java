/*
 * Builds gift-champion records, pairing a user's star and token totals with the gift sent, from
 * several JSON layouts. parseList walks the championInfoUserInfoList array under
 * feedGiftChampionInfoBean and hands each non-null element to parse. parseForChampion and
 * parseForShortVideo read other key sets. createSeltChampion fills a record from user values in
 * Variables and a LiveGift, with no JSON involved. Each variant fills a different subset of
 * fields, so any field a variant skips keeps its Java default of 0 or null.
 */
package com.obvadex.renren.android.gift.model;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftChampionInfo implements Serializable{

	//champion info
	public long user_id;
	public String userName;
	public int star_total;
	public int self_star;
	public String head_url;
	public int tokensTotal;
	
	//gift info
	public int giftId;
	public String giftName;
	public int giftPrice;
	public int giftCount;
	public String giftActUrl;
	public String giftPicUrl;
	
	public static List<GiftChampionInfo> parseList(JsonObject json){
		
		// Returns null, not an empty list, when championInfoUserInfoList is absent. Each element
		// is cast to JsonObject, so a non-object element throws ClassCastException.
		List<GiftChampionInfo> list = null;

		JsonArray array = json.getJsonObject("feedGiftChampionInfoBean").getJsonArray("championInfoUserInfoList");

		if(null != array){
			
			list = new ArrayList<GiftChampionInfo>();
			
			for (int i = 0; i < array.size(); i++) {
				
				JsonValue obj = array.get(i);
				
				if(null != obj){
					GiftChampionInfo gift = parse((JsonObject)obj);
					if(null != gift){
						list.add(gift);
					}
				}
			}
		}
		return list;
	}
	
	public static GiftChampionInfo parse(JsonObject json){
		// A null object yields null, which parseList then skips.
		if(null == json){
			return null;
		}
		Log.d("Bruce", "parseList: " + json.toJsonString());
		GiftChampionInfo gift = new GiftChampionInfo();
		gift.user_id = json.getNum("user_id");
		gift.userName = json.getString("userName");
		gift.star_total = (int)json.getNum("star_total");
		gift.self_star = (int)json.getNum("self_star");
		gift.head_url = json.getString("head_url");
		gift.tokensTotal = (int)json.getNum("tokensTotal");
		
		gift.giftName = json.getString("giftName");
		gift.giftPicUrl = json.getString("giftPicUrl");
		gift.giftActUrl = json.getString("giftActUrl");
		gift.giftId = (int)json.getNum("giftId");


        // Price arrives as a string: null or empty becomes -1, so "" gives -1 and "30" gives 30,
        // while any other non-numeric text makes Integer.parseInt throw NumberFormatException.
        String giftPrice = json.getString("giftPrice");
        int price = Integer.parseInt(TextUtils.isEmpty(giftPrice) ? "-1" : giftPrice);
        gift.giftPrice = price;

		// The count comes from the giftTotalCount key, not giftCount.
		gift.giftCount = (int) json.getNum("giftTotalCount");
		return gift;
	}
	
	//穿走礼物，产生本地假冠军用户
	public static GiftChampionInfo createSeltChampion(LiveGift gift){

		// giftCount and tokensTotal stay 0, and both star fields take gift.star, so the user's own
		// stars equal the total.
		GiftChampionInfo giftInfo = new GiftChampionInfo();
		giftInfo.user_id	= Variables.user_id;
		giftInfo.userName	= Variables.user_name;
		giftInfo.head_url	= Variables.head_url;

		giftInfo.giftId		= gift.giftId;
		giftInfo.giftName	= gift.giftName;
		giftInfo.giftPicUrl = gift.tinyUrl;
		giftInfo.giftActUrl = gift.actUrl;
		giftInfo.giftPrice	= gift.price;
		
		giftInfo.self_star	= gift.star;
		giftInfo.star_total	= gift.star;

		return giftInfo;
	}

	public static GiftChampionInfo parseForChampion(JsonObject json){
		GiftChampionInfo gift = new GiftChampionInfo();
		gift.user_id = json.getNum("fromUserId");
		// The name key is read as spelled, formUserName. The avatar is the main_url of the nested
		// fromUserImgUrl object, or an empty string when that object is absent. self_star and
		// tokensTotal stay 0.
		gift.userName = json.getString("formUserName");

		JsonObject head_url_object = json.getJsonObject("fromUserImgUrl");
		String head_url = null == head_url_object ? "" : head_url_object.getString("main_url");
		gift.head_url = head_url;

		gift.giftId = (int)json.getNum("giftId");
		gift.giftName = json.getString("giftName");
		gift.giftPicUrl = json.getString("giftPicUrl");
		gift.giftActUrl = json.getString("giftActUrl");
		gift.star_total = (int)json.getNum("star");

        String giftPrice = json.getString("giftPrice");
        int price = Integer.parseInt(TextUtils.isEmpty(giftPrice) ? "-1" : giftPrice);
		gift.giftPrice = price;

		gift.giftCount = (int) json.getNum("giftTotalCount");
		return gift;
	}
	
	//短视频
	public static GiftChampionInfo parseForShortVideo(JsonObject json){
		// Uses the same keys as parse but skips self_star and tokensTotal, which stay 0.
		GiftChampionInfo gift = new GiftChampionInfo();
		gift.user_id = json.getNum("user_id");
		gift.star_total = (int)json.getNum("star_total");
		gift.userName = json.getString("userName");
		gift.head_url = json.getString("head_url");
		
		gift.giftId = (int)json.getNum("giftId");
		gift.giftName = json.getString("giftName");
		gift.giftActUrl = json.getString("giftActUrl");

        String giftPrice = json.getString("giftPrice");
        int price = Integer.parseInt(TextUtils.isEmpty(giftPrice) ? "-1" : giftPrice);
		gift.giftPrice = price;

		gift.giftCount = (int) json.getNum("giftTotalCount");
		gift.giftPicUrl = json.getString("giftPicUrl");
		return gift;
	}
}

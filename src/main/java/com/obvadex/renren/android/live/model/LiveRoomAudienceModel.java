/*
 * Holds one live-room user's profile as parsed from server JSON: identity, badges, wealth and star
 * levels, guard status, live VIP data, planet and salesman decorations, and the room's manager
 * list. The static getModel builds a fresh instance from one user-list entry by running several
 * parse methods in turn. The instance parse methods overwrite only the fields their JSON carries,
 * so one object can be filled in stages from different responses. Guard state is spread over
 * guardOrder, isGuard and guardHonorName, which isGuardian combines, and upDateLocalData patches
 * the local user's copy from incoming comments.
 */
package com.obvadex.renren.android.live.model;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class LiveRoomAudienceModel {
    public int id = 0;
	public String name = "";
	public String headUrl = "";
	public String tiny_url = "";
	public String largeUrl = "";
	public long userId = -1L;
	public String personalInfoBackgroundUrl = "";
	/**
	 * Keeps its initial value unless the model was built by parseManagerListInfo, which reads it
	 * from the "playerId" key.
	 */
	public long playerId = -65535L;
	public int isGaged = 0;

	public int watchCount = 0;
	public int fans = 0;
	public int likeCount = 0;
	/**
	 * Private and reachable only through setRelationStatus and getmRelationStatus; no parse method
	 * here changes it, so it stays NO_WATCH until a caller sets it.
	 */
	private RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
	public int red_host_flag = 0;

	public int star_icon_flag = 0;
	public String vip_head_icon_url = "";
	public String vip_icon_url = "";
	public String getVip_icon_url_new = "";
	public int vip_level = 0;

	public String specialUserId = "";
	public int gender = -1; 
	public String region = ""; 
	public String hotIdentificationDescription = "";
	public String signature = "";


	public String wardList = "";

	/**
	 * Stays -1 when the key is absent; any positive value makes both parseGuardInfo and isGuardian
	 * treat the user as a guard.
	 */
	public int guardOrder = -1;
	/**
	 * Written by parseGuardInfo, parseGuardInfoForBool, parseGuardKnightInfo and upDateLocalData,
	 * so the value comes from whichever of them ran last.
	 */
	public boolean isGuard;

	public int wealthLevel = 0;
	/**
	 * Filled from the "rank" key of userWealthLevelMessage, not from a key of its own name.
	 */
	public int wealthStep = 0;
	public String weathUrl = "";

	
	public String guardHonorName;

	public boolean hideManagerBtn = false;

	
	private int dayNumberOne = 0; 

	public String headFrameUrl = "";

    
    public double leftTokensMoneyCount;

    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
    
    /**
     * getModel sets this to 0 or 1 from whether "vipLogo" is empty, while parseLiveVipInfo copies
     * the server value; any value other than 1 also forces the comment colour to white.
     */
    public int liveVipState = 0; 
    public String liveVipColorName;
    public int liveVipLevel;
    public int liveVipGrowValue;
    public long liveVipEndTime;
    public boolean liveVipIsInvisible;
    public String liveVipCommentColor;
    public int liveVipAutoRenew;
    
    public VipUrlInfo vipUrlInfo = new VipUrlInfo();
    public PlanetAndSaleUrlInfo planetAndSaleUrlInfo = new PlanetAndSaleUrlInfo();
    
    
    public boolean isManager = false;
    
    /**
     * Taken from the server's "count" field, so it can differ from mangerList.size().
     */
    public int managerCount = 0;
    public int mangerTotalCount = 5;
    
    /**
     * Can contain this very object when the current user is one of the managers, so changes to
     * this model also show through the list.
     */
    public ArrayList<LiveRoomAudienceModel> mangerList = new ArrayList<LiveRoomAudienceModel>();

    public int guardId = 0;
    public int wardId = 0;
    public long startGuardTime = 0;
    public long endGuardTime = 0;
    /**
     * Read from "diffTime"; parseGuardKnightInfo derives isGuard solely from whether this is
     * positive.
     */
    public long guardLife = 0;
    public String guardLogo = null;
    public String guardName;
    public String wardName;
    public String guardHeadUrl;
    public String wardHeadUrl;

    public long weekStar = 0;
    public long totalStar = 0;

    public long liveRoomId;


    public String videoTitle;

    public String dynamicCover;
    public String coverImageUrl;

    public int reportType;

    public int reportReason;


    public long mountId;//坐骑id

    public String mountName;

    public String mountImgUrl;

    public int planetType;
    public String planetLogo;

    public String activityMedalName;
    public String activityID;

	/**
	 * isGuard becomes true when the "isGuard" number is 1 or guardOrder is positive; for example
	 * guardOrder 2 with isGuard 0 still gives true.
	 */
	public void parseGuardInfo(JsonObject json){
		
		guardOrder = (int) json.getNum("guardOrder", -1);
		guardHonorName = json.getString("guardHonorName");
		isGuard = json.getNum("isGuard",0) == 1;
		if (guardOrder > 0){
			isGuard = true;
		}
	}

	/**
	 * Reads the boolean form of the same flag and replaces whatever parseGuardInfo stored, without
	 * touching guardOrder or guardHonorName.
	 */
	public void parseGuardInfoForBool(JsonObject json){
		isGuard = json.getBool("isGuard");
	}

	
	public boolean isVJ(){
		return this.red_host_flag == 6;
	}
	
	
	public boolean isS(){
		return this.star_icon_flag == 1;
	}
	
	
	/**
	 * Any one of the three signals is enough; for example guardOrder -1 and isGuard false with a
	 * non-empty honor name still returns true.
	 */
	public boolean isGuardian(){
		return guardOrder > 0 || isGuard || !TextUtils.isEmpty(guardHonorName);
	}

	/**
	 * Both ele and its "userUrls" object are dereferenced without a null check, so the entry must
	 * contain them; the later parse calls run in a fixed order and each fills its own group of
	 * fields.
	 */
	public static LiveRoomAudienceModel getModel(JsonObject ele) {
		LiveRoomAudienceModel model = new LiveRoomAudienceModel();
		model.userId = ele.getNum("userId");
		model.name = ele.getString("userName");
		int specialType = (int) ele.getNum("specialType", 0);
		// For a special-type user the room and user ids are published as one comma-joined string
		// on the global Variables, e.g. room 88 and user 123 give "88,123".
		if (specialType == 1) {
			Variables.LiveRoomDayNumBOne = (int) ele.getNum("liveRoomId") + "," + model.userId;
		}
		JsonObject userUrlsJson = ele.getJsonObject("userUrls");
		model.headUrl = userUrlsJson.getString("main_url");
		model.largeUrl = userUrlsJson.getString("large_url");
		
		JsonObject userRedAndVipInfo = ele.getJsonObject("userRedAndVipInfoResponse");
		if(userRedAndVipInfo != null){
			model.red_host_flag = (int) userRedAndVipInfo.getNum("red_host_flag",0);
			model.star_icon_flag = (int) userRedAndVipInfo.getNum("star_icon_flag", 0);
		}
		model.parse860AddedInfo(ele);
		model.parseUserStarLevel(ele);
		model.parseUserWealthLevel(ele);
		model.parseGuardInfo(ele);

		// Parses into a fresh VipUrlInfo and copies it into the model's own instance, so the model
		// keeps its field object; the method label only appears in the log written when a logo URL
		// is empty.
		VipUrlInfo vipUrlInfo = new VipUrlInfo();
		vipUrlInfo.parseVipUrl(ele, "getNRoomUserList");
		model.vipUrlInfo.copy(vipUrlInfo);

		PlanetAndSaleUrlInfo planetAndSaleUrlInfo = new PlanetAndSaleUrlInfo();
		planetAndSaleUrlInfo.parsePlanetUrl(ele, "getNRoomUserList");
		model.planetAndSaleUrlInfo.copy(planetAndSaleUrlInfo);

		// Here the VIP state is derived from whether a logo is present rather than read from a
		// state key.
		if (TextUtils.isEmpty(ele.getString("vipLogo"))) {
			model.liveVipState = 0;
		} else {
			model.liveVipState = 1;
		}
		// The key check keeps the "" default when the key is missing, instead of overwriting it
		// with whatever getString returns for an absent key.
		if (ele.containsKey("headFrameUrl")) {
			model.headFrameUrl = ele.getString("headFrameUrl");
		}
		return model;
	}

	public void setRelationStatus(RelationStatus status) {
		mRelationStatus = status;
	}

	public RelationStatus getmRelationStatus() {
		return mRelationStatus;
	}


	/**
	 * Region prefers the city over the province, e.g. empty city with province "X" gives "X"; if
	 * both are empty region keeps its earlier value.
	 */
	public void parse860AddedInfo(JsonObject json) {
		JsonObject regionInfo = json.getJsonObject("region_info");
		if (regionInfo != null) {
			Log.v("个人信息", regionInfo.toJsonString());
			String provinceName = regionInfo.getString("province_name");
			String cityName = regionInfo.getString("city_name");
			if(!TextUtils.isEmpty(cityName)){
				region = cityName;
			}else if (!TextUtils.isEmpty(provinceName)) {
				region = provinceName;
			}
		}
		
		JsonObject userRedAndVipInfo = json.getJsonObject("userRedAndVipInfoResponse");
		if(userRedAndVipInfo != null){
			red_host_flag = (int) userRedAndVipInfo.getNum("red_host_flag",0);
			star_icon_flag = (int) userRedAndVipInfo.getNum("star_icon_flag", 0);
		}
		
		JsonObject userSign = json.getJsonObject("user_sign");
		if (userSign != null) {
			signature = userSign.getString("content");
		}
		// Gender falls back to -1 when absent, while specialUserId and the description are
		// assigned unconditionally.
		gender = (int) json.getNum("gender", -1);
		
		specialUserId = json.getString("specific_id");
		hotIdentificationDescription = json.getString("auth_description");
	}

	/**
	 * Star-level data lives in consumeLevelModel; the admin flag is refreshed from "is_admin" in
	 * the same step.
	 */
	public void parseUserStarLevel(JsonObject json){
		consumeLevelModel.parseUserStarLevel(json);
        parseIsManager(json);
	}

	
	/**
	 * Wealth fields change only when userWealthLevelMessage exists, but isManager is refreshed
	 * regardless, so calling either this or parseUserStarLevel alone is enough to set it.
	 */
	public void parseUserWealthLevel(JsonObject json) {
		JsonObject object = json.getJsonObject("userWealthLevelMessage");
        if(object != null){
            Methods.logInfo("userWealthLevelMessage", object.toJsonString());
            wealthLevel = (int) object.getNum("wealthLevel", 0);
            wealthStep = (int) object.getNum("rank", 0);
            weathUrl = object.getString("url");
        }
        parseIsManager(json);
	}

	/**
	 * Only the first element of liveVipInfoList is used; when the list key is absent every live
	 * VIP field keeps its previous value.
	 */
	public void parseLiveVipInfo(JsonObject json){
        JsonArray jsonArray = json.getJsonArray("liveVipInfoList");
        if (null == jsonArray){
            return;
        }
		JsonObject liveVipJson = (JsonObject)jsonArray.get(0);
		if (null != liveVipJson) {
            liveVipState = (int)liveVipJson.getNum("liveVipState", 0);
            liveVipColorName = liveVipJson.getString("liveVipColorName");
            // Level and auto-renew fall back to -1 when absent, while state, grow value and end
            // time fall back to 0.
            liveVipLevel = (int)liveVipJson.getNum("liveVipLevel", -1);
            liveVipGrowValue = (int)liveVipJson.getNum("liveVipGrowValue", 0);
            liveVipEndTime = liveVipJson.getNum("liveVipEndTime", 0);
            liveVipIsInvisible = liveVipJson.getBool("liveVipIsInvisible");
            liveVipCommentColor = liveVipJson.getString("liveVipCommentColor");
            if (1 != liveVipState) {
				liveVipCommentColor = "#FFFFFF";
			}
			liveVipAutoRenew = (int)liveVipJson.getNum("liveVipAutoRenew", -1);
			// The VIP logo URLs come from the same list element and are written straight into this
			// model's vipUrlInfo.
			vipUrlInfo.parseVipUrl(liveVipJson, "getInfo");
		}
	 }

	 /**
	  * Takes the outer object: planet logo and type are read from its nested
	  * nobilityAndSaleResponse, then the outer object is passed on so planetAndSaleUrlInfo can do
	  * its own unwrapping.
	  */
	 public void parseLivePlanetInfo(JsonObject nobilityAndSaleResponse) {
		JsonObject user = nobilityAndSaleResponse.getJsonObject("nobilityAndSaleResponse");
		if ( null != user && user.size()>0) {
			if (user.containsKey("planetNobilityUserInfo")){
				JsonObject userInfo = user.getJsonObject("planetNobilityUserInfo");
				if(userInfo != null) {
					planetLogo = userInfo.getString("logo");
					planetType = (int) userInfo.getNum("type");
				}
			}
		}
		planetAndSaleUrlInfo.parsePlanetUrl(nobilityAndSaleResponse, "getInfo");

	}

	/**
	 * A null argument leaves the existing list untouched; otherwise the list is cleared and
	 * rebuilt, with null entries skipped.
	 */
	public void parseManagerListInfo(JsonObject object) {
		if (null == object) {
			return;
		}
		this.managerCount = (int) object.getNum("count", 0);
		JsonArray array = object.getJsonArray("playerInfoList");
		this.mangerList.clear();
		if (null != array) {
			for (int i = 0; i < array.size(); i++) {
				JsonObject json = (JsonObject) array.get(i);
				if (null != json) {
					LiveRoomAudienceModel model = new LiveRoomAudienceModel();
					model.id = (int) json.getNum("id");
					model.playerId = json.getNum("playerId");
					// The manager's user id comes from the "helperId" key.
					model.userId = json.getNum("helperId");
					model.name = json.getString("name");
					model.headUrl = json.getString("headUrl");
					model.largeUrl = json.getString("large_url");
					model.parseUserStarLevel(json);
					model.parseUserWealthLevel(json);
					// Matching by userId puts this instance in the list instead of the freshly
					// parsed copy, so the current user's other fields stay as already loaded.
					if (this.userId == model.userId) {
						this.mangerList.add(this);
					} else {
						this.mangerList.add(model);
					}
				}
			}
		}
	}

	/**
	 * A null argument leaves isManager unchanged.
	 */
	public void parseIsManager(JsonObject json) {
		if (null != json) {
			this.isManager = json.getBool("is_admin");
		}
	}

	/**
	 * Removes only the first entry with the given userId; the break also avoids skipping elements
	 * after the index shift.
	 */
	public void removeManager(long userId) {
		for (int i = 0; i < this.mangerList.size(); i++) {
			if (this.mangerList.get(i).userId == userId) {
				this.mangerList.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns without any change when "guardInfo" is missing; when present, isGuard is recomputed
	 * from guardLife, so a diffTime of 0 clears an earlier true.
	 */
	public void parseGuardKnightInfo(JsonObject json) {
		if (null != json) {
			JsonObject dataJson = json.getJsonObject("guardInfo");
			if (null == dataJson) {
				return;
			}
			guardId = (int) dataJson.getNum("guardId");
			wardId = (int) dataJson.getNum("wardId");
			guardName = dataJson.getString("guardName");
			wardName = dataJson.getString("wardName");
			guardHeadUrl = dataJson.getString("guardHeadUrl");
			wardHeadUrl =	dataJson.getString("wardHeadUrl");
			startGuardTime = dataJson.getNum("startTime");
			endGuardTime = dataJson.getNum("endTime");
			guardLife = dataJson.getNum("diffTime");
			guardLogo = dataJson.getString("guardLogo");
			weekStar = dataJson.getNum("weekStar");
			totalStar = dataJson.getNum("totalStar");
			if ( guardLife > 0) {
				isGuard = true;
			} else {
				isGuard = false;
			}
		}
	}


	private static String TAG = "LiveRoomAudienceModel";

	/**
	 * Acts only on comments from the logged-in user (Variables.user_id) and only when mine is
	 * non-null.
	 */
	public static void upDateLocalData(LiveCommentData comment, LiveRoomAudienceModel mine) {
		if (comment.commentType == 10) {
			if (comment.userId == Variables.user_id) {
				if (null != mine) {
					Log.v(TAG, "升级消息的数据："+comment.consumeLevelModel.starLevelStep +" "+comment.consumeLevelModel.starLevel);
					Log.v(TAG, "更新前："+mine.consumeLevelModel.starLevelStep +"  "+mine.consumeLevelModel.starLevel);
					// Star data is copied only when the comment's level is strictly higher, e.g.
					// comment 5 over local 4 copies, while an equal level leaves starLevelStep
					// unchanged too.
					if (comment.consumeLevelModel.starLevel > mine.consumeLevelModel.starLevel) {
						mine.consumeLevelModel.copyContent(comment.consumeLevelModel);
					}
					Log.v(TAG, "更新后："+mine.consumeLevelModel.starLevelStep +"  "+mine.consumeLevelModel.starLevel);
				}
			}
		}
		// guard comment
		if (comment.commentType == 4) {
			if (comment.userId == Variables.user_id) {
				if (null != mine) {
					// Guard fields are copied only when the guardian result differs, so a user who
					// is already a guardian keeps the old order and honor name.
					if(mine.isGuardian() != comment.isGuardian()){
						mine.isGuard = comment.isGuard;
						mine.guardOrder = comment.guardOrder;
						mine.guardHonorName = comment.guardHonorName;
					}
				}
			}
		}
	}
}

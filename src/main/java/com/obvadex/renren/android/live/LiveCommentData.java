/*
 * Models one entry of a live room's comment stream, such as a plain comment, gift, follow, notice
 * or festival barrage, and commentType decides which fields apply. JSON parsing fills an entry
 * through parseUserStarLevel, parseExtraVipInfo, parsePlanetAndSaleInfo and parseGuardInfo. The
 * transform methods and getModelFromRaiseInfo fill it from other models instead.
 * consumeLevelModel, vipUrlInfo and planetAndSaleUrlInfo are created with the object and only
 * copied into or cleared, never replaced. reset() restores a subset of fields, including type,
 * gift, VIP and guard fields, so an instance can be refilled.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.giftShow.ChristmasItem;
import com.obvadex.renren.android.live.giftShow.LiveCommentNoticeData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.model.PlanetAndSaleUrlInfo;
import com.obvadex.renren.android.live.model.VipUrlInfo;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播评论的数据模型
 * 
 */
public class LiveCommentData {
	public long userId;
	/**
	 * 直播贵族
	 */
	public boolean isGuard;
	/**
	 * 贵族称号
	 */
	public String guardHonorName;
	/**
	 * 贵族等级 -1表示非贵族
	 */
	public int guardOrder = -1;
	public long commentId;
	public String commentText;

	public String headUrl;
	public String userName;
	public String time;
	public long upTime = -1;
	public String activityMedalName;

	/**
	 * Unlike the INFO_n values, these belong to the showType group; LiveCommentHelper sets
	 * showType to 1 for bullet-screen comments.
	 */
	public static final int COMMON_TYPE = 0;
	public static final int DANMU_TYPE = 1;
	public static final int COMMENT_INFO_1 = 1;// 普通的评论
	public static final int SYSTEM_INFO_2 = 2;// 系统（加分 提示 禁言）
	public static final int GIFT_INFO_3 = 3;// 礼物
	public static final int ENTER_INFO_4 = 4;// 进场
	public static final int WATCH_INFO_5 = 5;// 关注
	public static final int WATER_GOD_INFO_6 = 6;// 水军
	public static final int SHARE_INFO_7 = 7;// 分享

	/**
	 * LiveCommentHelper uses this type when a comment carries a "redPacketType" key, and sets
	 * redEnvelopeType alongside it.
	 */
	public static final int RED_BAO_INFO_8 = 8;
	public static final int GAG_BY_MANAGER_INFO_9 = 9;// 管理员禁言

	public static final int RAISE_UP_INFO_10 = 10;// 高级礼物集气
	public static final int SCHOOL_ACTIVITY_INFO_11 = 11;//开学

    public static final int CHRISTMAS_ACTIVITY_INFO_12 = 12;//圣诞弹幕
	public static final int LIVE_ROOM_COMMENT_NOTICE_INFO_13 = 13;//评论公告
	
	
	/**
	 * The default of 1 equals COMMENT_INFO_1, and reset() restores the same value.
	 */
	public int commentType = 1;
	public boolean withCar;
	public int carType;

	public String giftUrl;
	public String giftName;
	public int giftCount = 1;
	
	public boolean isMagicCar;
	public String mountIconUrl;
	
	public int carId;
	public String carName;
	public String carVerb;

	public GiftAnimItem[] carAnimItems;// 车的gif动画之类的
	public GiftAnimItem[] carApngAnimItems;// 车的apnggif动画之类的
	public GiftAnimItem[] guardAnimItems;
	public GiftAnimItem[] guardApngAnimItems;
	public String carGif;// 车的gif地址
	/**
	 * LiveCommentHelper sets 1 for a first follow, 2 for state 2 and 4 for state 1; 0 means unset.
	 */
	public int waterState = 0;
	public boolean isFirstWatch = false;// 是不是第一次关注
	/**
	 * -1 means no red packet; LiveCommentHelper stores 1 when redPacketType is "1" and 0
	 * otherwise.
	 */
	public int redEnvelopeType = -1;
	public long playerId;
	
	public long liveRoomId = -1;
	public String backgroundColor;//公告的颜色值
	public long toUserId;
	public String toUserName;
	public ConsumeLevelModel consumeLevelModel=new ConsumeLevelModel();
	public String liveVipCommentColor;
	public int liveVipLevel;
	public int liveVipGrowValue;
	public long liveVipEndTime;
	public boolean liveVipIsInvisible;
	public String liveVipColorName;
	public int liveVipAutoRenew;
	public int liveVipState=0;
	public int vipMonth=0;
	public int showType = 0;
	/**
	 * The field defaults to true, so this returns false only after a caller sets the field to
	 * false and showType to a non-zero value.
	 */
	public boolean isShowInCommentArea(){
		return this.isShowInCommentArea || this.showType == 0;
	}
	public boolean isShowInCommentArea = true;
	public ChristmasItem[] christmasItems = null;
	/**
	 * transformDataFromCommenNotice replaces this list with the notice's own list rather than
	 * copying its items.
	 */
	public List<LiveCommentNoticeData.LiveCommentNoticeDataListItem> commentNoticeDataListItems = new ArrayList();
	public boolean isSendGiftToUserComment=false;
	public boolean isDayContriFirst=false;
	public VipUrlInfo vipUrlInfo=new VipUrlInfo();
	public PlanetAndSaleUrlInfo planetAndSaleUrlInfo=new PlanetAndSaleUrlInfo();

	public void changeType(int type) {
		this.commentType = type;
	}

	/**
	 * Builds the gift line from the gift model. Example: toUserId 5, playerId 9 and giftCount 0
	 * give the count 1 and the text "给<toUserName> 赠送了1个<giftName>" with isSendGiftToUserComment
	 * true. A toUserId of 0 or 9 gives " 赠送了1个<giftName>" instead.
	 */
	public void transformDataFromGiftData(LiveGiftShowData liveGiftShowData) {
		this.commentId = liveGiftShowData.id;
		this.userId = liveGiftShowData.fromUserId;
		this.userName = liveGiftShowData.user_name;
		this.giftUrl = liveGiftShowData.giftTinyPicUrl;
		this.commentType = 3;
		this.giftName = liveGiftShowData.giftName + "";
		this.giftCount = liveGiftShowData.giftCount;
		this.playerId=liveGiftShowData.playerId;
		this.toUserName =liveGiftShowData.toUserName;
		this.toUserId=liveGiftShowData.toUserId;
		// A zero count is shown as one, so the text never says that zero gifts were sent.
		if(this.giftCount==0){
			this.giftCount = 1;
		}
		StringBuilder giftSb=new StringBuilder();
		// A recipient of 0, or one equal to the host, counts as a gift to the host; only any other
		// recipient is named.
		if(toUserId!=playerId&&toUserId!=0){
			isSendGiftToUserComment=true;
			giftSb.append("给").append(toUserName).append(" ").append("赠送了").append(this.giftCount).append("个").append(giftName);
			commentText=giftSb.toString();
		}else{
			isSendGiftToUserComment=false;
			giftSb.append(" ").append("赠送了").append(this.giftCount).append("个").append(giftName);
			commentText=giftSb.toString();
		}
		// The helper objects are filled in place, so they are never shared with liveGiftShowData.
		this.consumeLevelModel.copyContent(liveGiftShowData.consumeLevelModel);
		this.liveVipState=liveGiftShowData.liveVipState;
		vipUrlInfo.copy(liveGiftShowData.vipUrlInfo);
        planetAndSaleUrlInfo.copy(liveGiftShowData.planetAndSaleUrlInfo);
		this.isGuard = liveGiftShowData.isGuard;
		this.guardHonorName = liveGiftShowData.guardHonorName;
		this.guardOrder = liveGiftShowData.guardOrder;
	}

	public void transformDataFromChristmasBarrage(ChristmasItem[] christmasItems) {
		this.christmasItems = christmasItems;
		this.commentType = CHRISTMAS_ACTIVITY_INFO_12;
	}
	
	/**
	 * A notice has no sender, so userId is -1 and the name and text are empty. The items and the
	 * colour come from noticeData.
	 */
	public void transformDataFromCommenNotice(LiveCommentNoticeData noticeData){
		this.userId=-1;
		this.userName="";
		this.commentText="";
		this.commentType=LIVE_ROOM_COMMENT_NOTICE_INFO_13;
		this.commentNoticeDataListItems=noticeData.content;
		this.backgroundColor=noticeData.backgroundColor;
		this.consumeLevelModel.copyContent(noticeData.consumeLevelModel);
	}
	
	/**
	 * Runs the full gift transform first, then overrides the type with RAISE_UP_INFO_10 and adds
	 * the room id. The repeated guard and level copies set the same values the transform has
	 * already set.
	 */
	public static LiveCommentData getModelFromRaiseInfo(LiveGiftShowData liveGiftShowData) {
		LiveCommentData data = new LiveCommentData();
		data.transformDataFromGiftData(liveGiftShowData);
		data.commentType = RAISE_UP_INFO_10;
		data.consumeLevelModel.copyContent(liveGiftShowData.consumeLevelModel);
		data.liveRoomId = liveGiftShowData.roomid;
		data.isGuard = liveGiftShowData.isGuard;
		data.guardHonorName = liveGiftShowData.guardHonorName;
		data.guardOrder = liveGiftShowData.guardOrder;
		return data;
	}
	
	//大神等级
	public void parseUserStarLevel(JsonObject jsonObject) {
		consumeLevelModel.parseUserStarLevel(jsonObject);
	}
	
	/**
	 * Nothing changes when "liveVipInfo" is absent. Missing keys give defaults of 0, or -1 for the
	 * level and auto-renew.
	 */
	public void parseExtraVipInfo(JsonObject jsonObject){
		JsonObject eliteObject=jsonObject.getJsonObject("liveVipInfo");
		if(null!=eliteObject){
			 liveVipState=(int) eliteObject.getNum("liveVipState",0);
			 liveVipColorName=eliteObject.getString("liveVipColorName");
			 liveVipLevel= (int) eliteObject.getNum("liveVipLevel",-1);
			 liveVipGrowValue= (int) eliteObject.getNum("liveVipGrowValue",0);
			 liveVipEndTime=eliteObject.getNum("liveVipEndTime",0);
			 liveVipIsInvisible=eliteObject.getBool("liveVipIsInvisible");
			 liveVipCommentColor=eliteObject.getString("liveVipCommentColor");
			 liveVipAutoRenew= (int) eliteObject.getNum("liveVipAutoRenew",-1);
			vipUrlInfo.parseVipUrl(eliteObject, "直播评论");
		}
	}

    public void parsePlanetAndSaleInfo(JsonObject jsonObject){
        planetAndSaleUrlInfo.parsePlanetUrl(jsonObject, "直播评论");
    }
	
	public boolean isLiveVideoVip() {
		return liveVipState == 1;
	}

	/**
	 * guardOrder above 0 marks the user as a guard even when "isGuard" is 0. Each animation array
	 * is replaced only when its JSON list is non-empty; otherwise any earlier array stays. A null
	 * list element leaves a null slot at the same index.
	 */
	public void parseGuardInfo(JsonObject jsonObject) {
		guardOrder = (int) jsonObject.getNum("guardOrder", -1);
		guardHonorName = jsonObject.getString("guardHonorName");
		long isGuard = jsonObject.getNum("isGuard", 0);
		this.isGuard = isGuard == 1;
		if (guardOrder > 0) {
			this.isGuard = true;
		}

		JsonArray guardArray = jsonObject.getJsonArray("dynamicUrlList");
		if (guardArray != null && guardArray.size() >= 1) {
			JsonObject guardObject;
			String url;
			int count;
			int size = guardArray.size();
			guardAnimItems = new GiftAnimItem[size];
			for (int i = 0; i < guardArray.size(); i++) {
				guardObject = (JsonObject) guardArray.get(i);
				if (guardObject != null) {
					url = guardObject.getString("url");
					count = (int) guardObject.getNum("count");
					guardAnimItems[i] = new GiftAnimItem();
					// gif动画类型
					guardAnimItems[i].giftType = 256;
					guardAnimItems[i].actUrl = url;
					guardAnimItems[i].loopCount = count;

					// Only the last slot gets the remove flag, so if the last list element is
					// null, no item is flagged.
					if (i == size - 1) {
						// 最后一个播放完后可以移除
						guardAnimItems[i].isRemoveView = true;
					}
				}
			}
		}
		JsonArray jsonArray = jsonObject.getJsonArray("dynamicGifUrlList");
		if (jsonArray != null && jsonArray.size() >= 1) {
			JsonObject carObject;
			String url;
			int count;
			int size = jsonArray.size();
			carAnimItems = new GiftAnimItem[size];
			for (int i = 0; i < jsonArray.size(); i++) {
				carObject = (JsonObject) jsonArray.get(i);
				if (carObject != null) {
					url = carObject.getString("url");
					count = (int) carObject.getNum("count");
					carAnimItems[i] = new GiftAnimItem();
					// gif动画类型
					carAnimItems[i].giftType = 256;
					carAnimItems[i].actUrl = url;
					carAnimItems[i].loopCount = count;

					if (i == size - 1) {
						// 最后一个播放完后可以移除
						carAnimItems[i].isRemoveView = true;
					}
				}
			}
		}
		if(jsonObject.containsKey("dynamicAndroidFore")){
			JsonArray carApngJArray = jsonObject.getJsonArray("dynamicAndroidFore");
			if (null != carApngJArray && carApngJArray.size() >= 1) {
				JsonObject carApngObject;
				carApngAnimItems = new GiftAnimItem[carApngJArray.size()];
				for (int i = 0; i < carApngJArray.size(); i++) {
					carApngObject = (JsonObject) carApngJArray.get(i);
					if (carApngObject != null) {
						carApngAnimItems[i] = new GiftAnimItem();
						carApngAnimItems[i].giftType = 256;
						carApngAnimItems[i].actUrl = carApngObject.getString("url");
						carApngAnimItems[i].loopCount = (int) carApngObject.getNum("count");
						// Every item takes the same background URL, read from the outer object and
						// not from the list element.
						carApngAnimItems[i].apngBgUrl=jsonObject.getString("dynamicAndroidBack");
					}
				}
				Log.d("liveDebug",
						carApngAnimItems[0].toString()
				);
			}
		}
		// Unlike the gif lists, these items get no remove flag and no background URL.
		JsonArray guardApngJArray=jsonObject.getJsonArray("guardPngUrlListAndroid");
		if (null != guardApngJArray && guardApngJArray.size() >= 1) {
			JsonObject guardApngObject;
			guardApngAnimItems = new GiftAnimItem[guardApngJArray.size()];
			for (int i = 0; i < guardApngJArray.size(); i++) {
				guardApngObject = (JsonObject) guardApngJArray.get(i);
				if (guardApngObject != null) {
					String url = guardApngObject.getString("url");
					int count = (int) guardApngObject.getNum("count");
					guardApngAnimItems[i] = new GiftAnimItem();
					guardApngAnimItems[i].giftType = 256;
					guardApngAnimItems[i].actUrl = url;
					guardApngAnimItems[i].loopCount = count;
				}
			}
		}
	}

	/**
	 * This agrees with parseGuardInfo, where a positive order also implies guard status.
	 */
	public boolean isGuardian() {
		return guardOrder > 0 || isGuard;
	}
	/**
	 * showType, isShowInCommentArea, the animation arrays, christmasItems, the recipient fields
	 * and isSendGiftToUserComment are not touched here. They keep their values when an instance is
	 * reused. guardHonorName becomes an empty string, not null.
	 */
	public void reset() {
		userId = 0;
		commentId = 0;
		commentText = null;

		headUrl = null;
		userName = null;
		time = null;
		upTime = -1;

		commentType = 1;

		giftUrl = null;
		giftName = null;
		giftCount = 1;

		waterState = 0;
		isFirstWatch = false;
		redEnvelopeType = -1;
		liveRoomId = -1;
		consumeLevelModel.clear();
		liveVipState=0;
		vipUrlInfo.reset();
        planetAndSaleUrlInfo.reset();

		liveVipColorName=null;
		liveVipLevel=0;
		liveVipGrowValue=0;
		liveVipEndTime=0;
		liveVipIsInvisible=false;
		liveVipCommentColor=null;
		liveVipAutoRenew=0;
		vipMonth=0;
		guardOrder = -1;
        guardHonorName = "";
        isGuard = false;
	}

	@Override
	public String toString() {
		return "LiveCommentData{" + "userId=" + userId + ", userName='" + userName + ", commentText='" + commentText;
	}

}

/*
 * Holds one entry of the historical hot ranking and builds it from a JSON object. The static
 * parser creates a fresh instance and copies each optional field only when its key is present, so
 * absent keys keep the field defaults. It maps the numeric relationship code onto a RelationStatus
 * and hands the whole object to the embedded ConsumeLevelModel for the consumption level. Nested
 * objects supply the avatar URL, wealth level, red and VIP flags, live room, live VIP logos and
 * planet nobility data.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverHistoryHotRankInfo {
    public String headFrameUrl;    //头像挂件
    public int userId;
    public int rank;
    public String headUrl;
    public String wealthUrl;
    public String userName;
    public long roomId;
    /**
     * Starts as NO_WATCH, so an entry that was never parsed reads as not followed.
     */
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    public int star;
    public int liveStar;
    public int wealthLevel;
    public int liveVipState = 0;//live vip状态
    public String liveVipLogo; //live vip logo地址
    public String liveVipNewLogo; //live vip 新logo地址
    public String liveVipNewLogoWithMargin;//live vip 新logo地址
    public String planetLogo;
    public int planetType;
    public int wealthStep; //位于那个等级段
    public int onlineStatus = 0; //在线状态
    public int hotCount;
    public long arContribNum = 0;//人气贡献值
    public long starTicketCount = 0;//收获的星票数

    /**
     * Created together with the entry, so parseUserStarLevel can delegate to it without a null
     * check.
     */
    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();//消费等级

    public DiscoverHistoryHotRankInfo() {

    }

    /**
     * Passes the whole JSON object, not a nested one, to the consumption level model.
     */
    public void parseUserStarLevel(JsonObject jsonData) {
        this.consumeLevelModel.parseUserStarLevel(jsonData);
    }

    /**
     * 历史热度榜
     *
     * @param object
     * @return
     */
    public static DiscoverHistoryHotRankInfo parseDiscoverOnlineHistoryHotRankInfo(JsonObject object, int position) {
        // A null object yields null rather than an empty entry.
        if (object == null)
            return null;
        DiscoverHistoryHotRankInfo info = new DiscoverHistoryHotRankInfo();
        // Numeric values are read as long and cast to int. userId and starTicketCount stay 0 when
        // their keys are absent.
        if (object.containsKey("userId")) {
            info.userId = (int) (object.getNum("userId"));
        }
        if( object.containsKey("starTicketCount")){
            info.starTicketCount = object.getNum("starTicketCount");
        }
        info.userName = object.getString("userName");
        // The avatar comes from the main_url of the nested userUrls object and stays null without
        // it.
        if (object.containsKey("userUrls") && object.getJsonObject("userUrls") != null) {
            info.headUrl = object.getJsonObject("userUrls").getString("main_url");
        }
        info.headFrameUrl = object.getString("headFrameUrl");//主播头像挂件
        // Without a rank key, the zero-based list position becomes a one-based rank; for example,
        // position 0 becomes rank 1.
        if (object.containsKey("rank")) {
            info.rank = (int) (object.getNum("rank"));
        } else {
            info.rank = position + 1;
        }
        if (object.containsKey("onlineStatus")) {
            info.onlineStatus = (int) (object.getNum("onlineStatus"));
        }
        // All three wealth fields come from one nested object, and wealthStep takes that object's
        // own rank value, not the list rank.
        if (object.containsKey("userWealthLevelMessage")) {
            info.wealthLevel = (int) (object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel"));
            info.wealthStep = (int) (object.getJsonObject("userWealthLevelMessage").getNum("rank"));
            info.wealthUrl = object.getJsonObject("userWealthLevelMessage").getString("url");
        }
        if (object.containsKey("hotcount")) {
            info.hotCount = (int) (object.getNum("hotcount"));
        }
        // Relationship 1 gives APPLY_WATCH only when ahasRequestB is true and NO_WATCH otherwise;
        // 2 gives SINGLE_WATCH, 3 gives DOUBLE_WATCH, and any other value gives NO_WATCH.
        int relationship = (int) (object.getNum("relationship"));
        boolean isaheadyrequest = object.getBool("ahasRequestB");
        if (relationship == 1) {
            if (isaheadyrequest) {
                info.relationStatus = RelationStatus.APPLY_WATCH;
            } else {
                info.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (relationship == 2) {
            info.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (relationship == 3) {
            info.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else {
            info.relationStatus = RelationStatus.NO_WATCH;
        }
        //是否是红人或者在直播
        if (object.containsKey("userRedAndVipInfoResponse")) {
            info.star = (int) (object.getJsonObject("userRedAndVipInfoResponse").getNum(
                    "star_icon_flag", 0L));
            info.liveStar = (int) (object.getJsonObject("userRedAndVipInfoResponse").getNum(
                    "red_host_flag", 0L));
        }
        // roomId is 0 both when liveInfo is absent and when liveInfo lacks roomId.
        if (object.containsKey("liveInfo")) {
            info.roomId = object.getJsonObject("liveInfo").getNum("roomId", (long) 0);
        } else {
            info.roomId = 0;
        }
        if (object.containsKey("arContrib")) {
            info.arContribNum = object.getNum("arContrib");
        }

        //解析消费等级
        info.parseUserStarLevel(object);

        // liveVipState defaults to 0, and the three logo strings are copied as getString returns
        // them.
        if (object.containsKey("liveVipInfo")) {
            JsonObject liveVipInfoObject = object.getJsonObject("liveVipInfo");

            info.liveVipState = (int) (liveVipInfoObject.getNum("liveVipState", 0L));
            info.liveVipLogo = liveVipInfoObject.getString("liveVipLogo");
            info.liveVipNewLogo = liveVipInfoObject.getString("newLogo");
            info.liveVipNewLogoWithMargin = liveVipInfoObject.getString("newLogoWithMargin");
        }
        //解析星球贵族等级
        if(object.containsKey("nobilityAndSaleResponse")) {
            JsonObject nobilityAndSaleObject = object.getJsonObject("nobilityAndSaleResponse");

            // Planet data is read only when nobilityAndSaleResponse is present, non-null and
            // non-empty and its planetNobilityUserInfo child is present and non-null. Otherwise
            // planetType stays 0 and planetLogo stays null.
            if(nobilityAndSaleObject != null && nobilityAndSaleObject.size() > 0 ) {

                if(nobilityAndSaleObject.containsKey("planetNobilityUserInfo")) {

                    JsonObject planetNobilityUserInfoObject = nobilityAndSaleObject.getJsonObject("planetNobilityUserInfo");

                    if(planetNobilityUserInfoObject != null ) {

                        info.planetType = (int) planetNobilityUserInfoObject.getNum("type");
                        info.planetLogo = planetNobilityUserInfoObject.getString("logo");
                    }

                }
            }
        }
        return info;
    }
}

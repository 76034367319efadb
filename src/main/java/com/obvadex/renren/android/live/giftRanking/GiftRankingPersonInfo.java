/*
 * Holds one person's row in a gift ranking. paraseData fills every field from a server JSON object
 * and turns the numeric relationship code into a RelationStatus. updateRelationTvByStatus restyles
 * a follow text view to match a status. The list adapter reads these fields when binding rows and
 * overwrites relationStatus when a follow succeeds or a relation change is broadcast.
 */
package com.obvadex.renren.android.live.giftRanking;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

public class GiftRankingPersonInfo {

    public long id;//id

    public String name;//人的名称
    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel(); // 消费等级模型

    public String headUrl; // 头像地址
    public String tinyUrl; // 头像地址
    public String mainUrl; // 头像地址
    public String largeUrl; // 头像地址

    public long fansCount;//明星粉丝数量

    public boolean isStar;//是否是明星
    public boolean isAnchor;//是否是主播
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    public String authDescription;//个人详情
    public String nickName; // 昵称
    public boolean authed;
    public int rank;
    public String descInfo;
    /**
     * Kept as the server's string; it is not parsed into a number here.
     */
    public String tokenAmount;//虚拟货币数
    public int giftStars; // 送出的星星
    /**
     * Raw relationship code from the server. paraseData maps it to relationStatus, and the list
     * adapter also uses it directly as the row view type.
     */
    public int relationship;

    public boolean isFriendRequestAlready;//是否已经发出了好友请求
    public int liveVipState; // 直播员vip是否已过期
    public String liveVipLogo; //直播员图标
    public String liveVipNewLogo; //直播员图标样式
    public String liveVipNewLogoWithMargin; //非全屏标样式

    public String headFrameUrl;//头像框的url

    //星球类型和logo
    public int planetType;
    public String planetLogo;

    /**
     * Delegates to the consume level model, which reads the star-level fields from the same
     * top-level JSON object.
     */
    public void parseUserStarLevel(JsonObject jsonObject) {
        this.consumeLevelModel.parseUserStarLevel(jsonObject);
    }

    /**
     * A null input returns null rather than an empty entry. Any missing optional block leaves its
     * fields at their defaults: null strings, zero numbers and false flags.
     */
    public static GiftRankingPersonInfo paraseData(JsonObject MJsonData){
        if (MJsonData == null){
            return null;
        }
        GiftRankingPersonInfo rankingPersonInfo = new GiftRankingPersonInfo();
        rankingPersonInfo.id = MJsonData.getNum("userId");
        rankingPersonInfo.name = MJsonData.getString("userName");

        // The four avatar URLs come from the userUrls sub-object only when that key exists;
        // otherwise all four stay null and the list shows the default head.
        if (MJsonData.containsKey("userUrls")) {
            rankingPersonInfo.headUrl = MJsonData.getJsonObject("userUrls").getString("head_url");
            rankingPersonInfo.tinyUrl = MJsonData.getJsonObject("userUrls").getString("tiny_url");
            rankingPersonInfo.mainUrl = MJsonData.getJsonObject("userUrls").getString("main_url");
            rankingPersonInfo.largeUrl = MJsonData.getJsonObject("userUrls").getString("large_url");
        }

        rankingPersonInfo.parseUserStarLevel(MJsonData);

        // getNum returns a long, so rank, giftStars and relationship are narrowed to int here.
        rankingPersonInfo.rank = (int) MJsonData.getNum("rank");
        rankingPersonInfo.fansCount = MJsonData.getNum("subCount");
        rankingPersonInfo.authed = MJsonData.getBool("authed");
        rankingPersonInfo.authDescription = MJsonData.getString("authDescription");
        rankingPersonInfo.descInfo = MJsonData.getString("descInfo");
        // isStar is true only when star_icon_flag equals 1, and isAnchor only when red_host_flag
        // equals 6. If the block is absent, both stay false.
        if (MJsonData.containsKey("userRedAndVipInfoResponse")) {
            long isStarFlag = MJsonData.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag");
            rankingPersonInfo.isStar = isStarFlag == 1;
            long isAnchorFlag = MJsonData.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag");
            rankingPersonInfo.isAnchor = isAnchorFlag == 6;
        }
        rankingPersonInfo.nickName = MJsonData.getString("nickName");
        rankingPersonInfo.tokenAmount = MJsonData.getString("tokenAmount");
        rankingPersonInfo.giftStars = (int) MJsonData.getNum("giftStars");
        rankingPersonInfo.relationship = (int) MJsonData.getNum("relationship");
        rankingPersonInfo.isFriendRequestAlready = MJsonData.getBool("ahasRequestB");
        // Example: relationship 1 with ahasRequestB true gives APPLY_WATCH, while 1 with false
        // gives NO_WATCH. A value of 2 gives SINGLE_WATCH and 3 gives DOUBLE_WATCH. Any other
        // value, including 0, falls back to NO_WATCH.
        if (rankingPersonInfo.relationship == 1) {
            if(rankingPersonInfo.isFriendRequestAlready){
                rankingPersonInfo.relationStatus = RelationStatus.APPLY_WATCH;
            }else {
                rankingPersonInfo.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (rankingPersonInfo.relationship == 2) {
            rankingPersonInfo.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (rankingPersonInfo.relationship == 3) {
            rankingPersonInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else {
            rankingPersonInfo.relationStatus = RelationStatus.NO_WATCH;
        }
        if (MJsonData.containsKey("liveVipInfo")) {
            JsonObject liveVipInfo = MJsonData.getJsonObject("liveVipInfo");
            // Defaults to 0 when the key is missing. The list draws the live VIP logo only when
            // this is 1.
            rankingPersonInfo.liveVipState = (int) liveVipInfo.getNum("liveVipState", 0);
            // 直播员vip是否到期。 0：过期 1:没有过期
            rankingPersonInfo.liveVipLogo = liveVipInfo.getString("liveVipLogo"); //图标
            // When newLogoWithMargin is present, it replaces the plain logo in liveVipLogo, which
            // is the field the list loads.
            if (liveVipInfo.containsKey("newLogoWithMargin")) {
                rankingPersonInfo.liveVipLogo = liveVipInfo.getString("newLogoWithMargin"); //图标
            }
        }
        // A null or empty nobility block leaves planetType at 0, so the list does not treat the
        // person as a planet user.
        JsonObject planetJsonObject = MJsonData.getJsonObject("nobilityAndSaleResponse");
        if (planetJsonObject != null && planetJsonObject.size() > 0){
            if (planetJsonObject.containsKey("planetNobilityUserInfo")){
                // The same variable is reassigned to the nested object, so it is null-checked
                // again before reading type and logo.
                planetJsonObject = planetJsonObject.getJsonObject("planetNobilityUserInfo");
                if (planetJsonObject != null){
                    rankingPersonInfo.planetType = (int)planetJsonObject.getNum("type");
                    rankingPersonInfo.planetLogo = planetJsonObject.getString("logo");

                }
            }
        }
        rankingPersonInfo.headFrameUrl = MJsonData.getString("headFrameUrl");
        return rankingPersonInfo;
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams, so the view has to sit inside a
     * LinearLayout; otherwise the cast throws. The params are changed in place, and the sizes are
     * dp values turned into pixels by the density helper: 30 high, 49 wide, or 64 wide for the
     * mutual-follow label.
     */
    public static void updateRelationTvByStatus(TextView relationShow,RelationStatus relationStatus){

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relationShow.getLayoutParams();

        switch (relationStatus) {
            case SINGLE_WATCH:
                //已关注
                linearParams.height=Methods.computePixelsWithDensity(30);
                linearParams.width=Methods.computePixelsWithDensity(49);
                relationShow.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_black_50));
                relationShow.setBackgroundResource(R.drawable.gift_relation_btn_disable);
                relationShow.setText(R.string.list_single_watch_hint);
                break;
            case APPLY_WATCH:
                //已申请关注
                linearParams.height=Methods.computePixelsWithDensity(30);
                linearParams.width=Methods.computePixelsWithDensity(49);
                relationShow.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.contact_all_watch));
                relationShow.setBackgroundResource(R.drawable.gift_relation_btn_disable);
                relationShow.setText(R.string.list_apply_watch_hint);
                break;
            case DOUBLE_WATCH:
                //互相关注
                linearParams.height=Methods.computePixelsWithDensity(30);
                linearParams.width=Methods.computePixelsWithDensity(64);
                relationShow.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_black_50));
                relationShow.setBackgroundResource(R.drawable.gift_relation_btn_disable);
                relationShow.setText(R.string.list_watched_each_other_hint);
                break;
            // SINGLE_WATCHED shares the NO_WATCH style, the gold follow button, because both still
            // allow following.
            case SINGLE_WATCHED:
            case NO_WATCH:
                //未关注
                linearParams.height=Methods.computePixelsWithDensity(30);
                linearParams.width=Methods.computePixelsWithDensity(49);
                relationShow.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.font_black_17));
                relationShow.setBackgroundResource(R.drawable.common_btn_gold_normal);
                relationShow.setText(R.string.list_no_watch_hint);
                break;
        }
    }
}

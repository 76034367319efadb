/*
 * Holds one entry of the guard list and builds it from the server JSON through parseData. The
 * relationship code and the ahasRequestB flag together decide mRelationStatus, and ahasRequestB
 * wins. The optional nested objects for red/VIP flags, live VIP and planet nobility are read only
 * when their keys are present; otherwise the field defaults are kept.
 */
package com.obvadex.renren.android.profile.guard;

import android.text.TextUtils;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.json.JsonObject;

public class GuardUserInfoMode {

    public long uid ;
    public String headUrl;
    public String uName;
    public long guardStartTime;
    /**
     * Remaining time in seconds, read from "diffTime"; GuardListFragment drops entries where it is
     * 0.
     */
    public long guardRemainDays;//剩余时间
    public long guardEndTime;
    public int liveVipState;//直播vip状态，1：直播vip
    public String liveVipLogo;//直播vip图标
    public boolean isZhubo;
    public boolean isStar;
    public int planetType; //星球勋章类型
    /**
     * Defaults to NO_WATCH, so a missing or unknown relationship code reads as not followed.
     */
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    public boolean ahasRequestB = false;
    public String liveVipNewLogo = "";
    public String liveVipNewLogoWithMargin = "";
    public String planetLogoUrl = "";

    public static GuardUserInfoMode parseData(JsonObject data){
        if(data==null)
            return null;
        GuardUserInfoMode item=new GuardUserInfoMode();

        String name = data.getString("wardName");
        // A blank or whitespace-only name leaves uName null; otherwise the name is trimmed and its
        // newlines are removed.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
        	item.uName = name.trim().replace("\n", "");
        }
        item.uid = data.getNum("wardId");
        item.headUrl = data.getString("wardHeadUrl");
        item.guardEndTime=data.getNum("endTime");
        item.guardStartTime=data.getNum("startTime");
        item.guardRemainDays=data.getNum("diffTime");

        // Codes 1, 2 and 3 map to not followed, followed, and mutual follow.
        int relationShip = (int) data.getNum("relationship");
        if(relationShip == 1){
            item.mRelationStatus = RelationStatus.NO_WATCH;
        } else if(relationShip == 2){
            item.mRelationStatus = RelationStatus.SINGLE_WATCH;
        } else if(relationShip == 3){
            item.mRelationStatus = RelationStatus.DOUBLE_WATCH;
        }
        item.ahasRequestB = data.getBool("ahasRequestB");
        // A pending request overrides the relationship code.
        if(item.ahasRequestB){
            item.mRelationStatus = RelationStatus.APPLY_WATCH;
        }

        if (data.containsKey("userRedAndVipInfoResponse")) {
            // isStar needs star_icon_flag 1; isZhubo needs red_host_flag 6.
            item.isStar = data.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") == 1;
            item.isZhubo = data.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6;
        }

        if (data.containsKey("liveVipInfo")) {
            JsonObject vipInfo = data.getJsonObject("liveVipInfo");
            // liveVipState defaults to 0 when the key is absent; the old logo is read only for
            // state 1.
            item.liveVipState = (int) vipInfo.getNum("liveVipState", 0);
            if (item.liveVipState == 1) {
                item.liveVipLogo = vipInfo.getString("liveVipLogo");
            }
            item.liveVipNewLogo = vipInfo.getString("newLogo");
            item.liveVipNewLogoWithMargin = vipInfo.getString("newLogoWithMargin");
        }

        if(data.containsKey("nobilityAndSaleResponse")){
            JsonObject planet = data.getJsonObject("nobilityAndSaleResponse");
            if(planet.containsKey("planetNobilityUserInfo")){
                item.planetType = (int) planet.getJsonObject("planetNobilityUserInfo").getNum("type");
                item.planetLogoUrl = planet.getJsonObject("planetNobilityUserInfo").getString("logo");
            }
        }
        return item;
    }


}

/*
 * Holds the guard and knight data parsed from one server JSON object: both avatar URLs and ids,
 * the red-host and star flags, the live VIP state and logo, and the planet nobility type and logo.
 * parseInfo returns null for null input. It reads each optional nested block only when its key is
 * present and otherwise leaves those fields at their defaults.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonObject;

public class ProfileGuardAndKnightInfo {
    public String headUrl;   // 头像url
    public String wardheadUrl; // 骑士头像
    public int guardId;     // 守护者id
    public int wardId;      // 骑士id
    public int liveVipState; // 是否开通活跃会员 0 不是 1 是
    public String liveVipLogo; // 活跃贵宾
    public int star;         // 是否是网红
    public int liveStar;     // 是否是直播红人
    /**
     * 星球骑士信息
     */
    public String planetLogoUrl = "";
    public int planetType;
    public static final int MAX_COUNT = 5;

    public static ProfileGuardAndKnightInfo parseInfo(JsonObject object) {
        if (object == null) {
            return null;
        }
        ProfileGuardAndKnightInfo info = new ProfileGuardAndKnightInfo();
        info.headUrl = object.getString("guardHeadUrl");
        info.wardheadUrl = object.getString("wardHeadUrl");
        // Both ids are narrowed from the JSON number to int by casting.
        info.wardId = (int) object.getNum("wardId");
        info.guardId = (int) object.getNum("guardId");

        JsonObject userRedInfo = object.getJsonObject("userRedAndVipInfoResponse");
        if (userRedInfo != null) {
            info.star = (int) userRedInfo.getNum("red_host_flag");
            info.liveStar = (int) userRedInfo.getNum("star_icon_flag");
        }

        if(object.containsKey("liveVipInfo")){
            JsonObject  liveVipInfo = object.getJsonObject("liveVipInfo");
            // A missing liveVipState defaults to 0, in which case no logo is read and liveVipLogo
            // stays null.
            info.liveVipState = (int) liveVipInfo.getNum("liveVipState", 0);
            if (info.liveVipState == 1) {
                info.liveVipLogo = liveVipInfo.getString("newLogoWithMargin");
            }
        }

        // Without the nobility block parsing stops here, leaving planetLogoUrl as the empty string
        // and planetType as 0.
        if(!object.containsKey("nobilityAndSaleResponse")){
            return info;
        }
        JsonObject  nobilityAndSaleResponse = object.getJsonObject("nobilityAndSaleResponse");
        if(nobilityAndSaleResponse.containsKey("planetNobilityUserInfo")){
            info.planetType = (int) nobilityAndSaleResponse.getJsonObject("planetNobilityUserInfo").getNum("type");
            info.planetLogoUrl = nobilityAndSaleResponse.getJsonObject("planetNobilityUserInfo").getString("logo");
        }
        return info;
    }
}

/*
 * Builds a fans-group entry of type 2 from one JSON object, copying whatever user, badge,
 * contribution and VIP fields are present.
 */
package com.obvadex.renren.android.profile.guard;

import com.obvadex.renren.utils.json.JsonObject;

public class FansDataMode extends BaseGuardDataInfo {
    public long contributeCount;// 贡献星星数

    public static FansDataMode parseData(JsonObject obj) {
        // A null object yields null rather than an empty entry.
        if (obj == null)
            return null;
        FansDataMode dataMode = new FansDataMode();
        dataMode.groupType = GROUPTYPE.GROUPFANS;
        dataMode.type = 2;
        // Optional blocks are read only when their key exists; otherwise inherited defaults stay,
        // such as an empty avatar URL or VIP state 0.
        if (obj.containsKey("userUrls")) {
            JsonObject userObject = obj.getJsonObject("userUrls");
            dataMode.headUrl = userObject.getString("main_url");
        }
        dataMode.uid = obj.getNum("userId");
        dataMode.uName = obj.getString("userName");
        dataMode.consumeLevelModel.parseUserStarLevel(obj);

        if (obj.containsKey("userRedAndVipInfoResponse")) {
            long star_icon_flag = obj.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag");
            dataMode.isStar = star_icon_flag == 1 ? true : false;
            // True only when red_host_flag is exactly 6, as isStar is only for star_icon_flag 1.
            dataMode.isAnchor = (obj.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6) ? true : false;
        }

        dataMode.contributeCount = (int) obj.getNum("giftStars");

        if (obj.containsKey("liveVipInfo")) {
            JsonObject vipObj = obj.getJsonObject("liveVipInfo");
            dataMode.liveVipState = (int) vipObj.getNum("liveVipState", 0L);
            dataMode.liveVipLogo = vipObj.getString("liveVipLogo");
        }
        return dataMode;
    }
}

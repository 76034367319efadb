/*
 * Maps one banner JSON object onto public fields.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveBannerData {
    public int bannerId;      //轮播图Id
    public int tagId;         //tagId
    public int bannerType;    //轮播图类型
    public int roomPlayerId;    //演员ID
    public int liveRoomId;    //直播间ID
    public String url;
    public String bannerUrl;      //轮播图url

    /**
     * A null object yields null, and each numeric field read with getNum is narrowed to int by the
     * cast.
     */
    public static LiveBannerData parse(JsonObject jsonObject) {
        if (jsonObject == null){
            return null;
        }

        LiveBannerData liveBannerData = new LiveBannerData();
        liveBannerData.bannerId = (int) jsonObject.getNum("id");
        liveBannerData.url = jsonObject.getString("url");
        liveBannerData.bannerUrl = jsonObject.getString("bannerUrl");
        liveBannerData.tagId = (int) jsonObject.getNum("tagId");
        liveBannerData.liveRoomId = (int) jsonObject.getNum("liveRoomId");
        liveBannerData.bannerType = (int) jsonObject.getNum("bannerType");
        liveBannerData.roomPlayerId = (int) jsonObject.getNum("roomPlayerId");
        return liveBannerData;
    }
}

/*
 * Holds one live-trailer banner entry and builds it from a JsonObject. parse copies each field
 * from its JSON key, casting numeric values to int where the field is an int, and returns null for
 * null input.
 */
package com.obvadex.renren.android.live.trailer.data;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveTrailerDetail {

    /**
     * Values for bannerType, whose comments name each jump target. parse overwrites bannerType
     * from JSON, so the BANNER_TYPE_TO_LIVE_TRAILER default stays only on instances created with
     * new.
     */
    public static final int BANNER_TYPE_TO_PICTURE = 1;             //跳转到图片Url
    public static final int BANNER_TYPE_TO_TOPIC = 2;               //跳转到话题
    public static final int BANNER_TYPE_TO_LIVE = 3;                //跳转到直播间
    public static final int BANNER_TYPE_TO_LIVE_TRAILER = 4;        //预告详情页
    public String bannerUrl;
    public String url;
    public int tagId;
    public String tagTitle;
    public long liveRoomId = 0;
    public int playerId;
    public long createTime;
    public long endTime;
    public int bannerType = BANNER_TYPE_TO_LIVE_TRAILER;
    public String tagUrl;
    public String playerName;
    public String headUrl;
    public String theme;
    public int countDown;
    public long pgcStartTime;
    /**
     * The default of 16 survives only on objects created directly, because parse replaces it with
     * the JSON id.
     */
    public int id = 16;

    public static LiveTrailerDetail parse(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LiveTrailerDetail liveTrailerDetail = new LiveTrailerDetail();
        liveTrailerDetail.bannerUrl = jsonObject.getString("bannerUrl");
        liveTrailerDetail.url = jsonObject.getString("url");
        // The (int) cast keeps only the low 32 bits of the long from getNum, so values outside int
        // range wrap around.
        liveTrailerDetail.tagId = (int) jsonObject.getNum("tagId");
        liveTrailerDetail.tagTitle = jsonObject.getString("tagTitle");
        // The JSON key is roomId rather than liveRoomId, and on the next line roomPlayerId feeds
        // playerId.
        liveTrailerDetail.liveRoomId = jsonObject.getNum("roomId");
        liveTrailerDetail.playerId = (int) jsonObject.getNum("roomPlayerId");
        liveTrailerDetail.createTime = jsonObject.getNum("createTime");
        liveTrailerDetail.endTime = jsonObject.getNum("endTime");
        liveTrailerDetail.bannerType = (int) jsonObject.getNum("bannerType");
        liveTrailerDetail.tagUrl = jsonObject.getString("tagUrl");
        liveTrailerDetail.playerName = jsonObject.getString("playerName");
        liveTrailerDetail.headUrl = jsonObject.getString("headUrl");
        liveTrailerDetail.theme = jsonObject.getString("theme");
        liveTrailerDetail.countDown = (int) jsonObject.getNum("countDown");
        liveTrailerDetail.pgcStartTime = jsonObject.getNum("pgcStartTime");
        liveTrailerDetail.id = (int) jsonObject.getNum("id");
        return liveTrailerDetail;
    }

}

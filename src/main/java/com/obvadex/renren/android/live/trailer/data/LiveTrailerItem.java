/*
 * Models one live-trailer list entry and offers two parsers for two JSON shapes. parseForLiveAggre
 * reads the aggregate-page keys into id, showUrl, countdown and relationship fields. parse reads
 * the trailer-list keys into image, jump, viewer and fan fields, and turns pgcStartTime into
 * display strings through LiveTrailerUtils. Each parser fills only its own subset and leaves the
 * other fields at Java defaults (null or 0), and both return null for null input.
 */
package com.obvadex.renren.android.live.trailer.data;

import com.obvadex.renren.android.live.trailer.utils.LiveTrailerUtils;
import com.obvadex.renren.utils.json.JsonObject;

public class LiveTrailerItem {

    public String imgUrl;                               //预告图片url
    public String jumpUrl;                              //跳转url
    public int id;                                      //id
    public long roomId;                                 //直播间ID
    public long playerId;                               //主播ID
    public long startTime;                              //开始时间
    public int dayTime;                                 //是否是今明
    public int minutes;                                 //倒计时分钟数
    public String playerName;                           //主播名称
    public String title;                                //预告标题
    public int playerSex;                               //性别
    public String showUrl;
    public int relationship;
    public int isAfterStartTime;

    public int lastId;
    public int liveState;
    public int viewCount;
    public int fans;                                    //订阅人数
    public String headUrl;                              //头像url


    public String detailTime;                           //明天 XX
    public String pgcStartTime;

    /**
     * Keeps startTime as a raw number; unlike parse, it derives no display string.
     */
    public static LiveTrailerItem parseForLiveAggre(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LiveTrailerItem trailerItem = new LiveTrailerItem();
        trailerItem.id = (int) jsonObject.getNum("id");
        trailerItem.showUrl = jsonObject.getString("showUrl");
        trailerItem.title = jsonObject.getString("title");
        trailerItem.playerId = jsonObject.getNum("playerId");
        trailerItem.roomId = jsonObject.getNum("roomId");
        trailerItem.startTime = jsonObject.getNum("startTime");
        trailerItem.playerName = jsonObject.getString("playerName");
        trailerItem.playerSex = (int) jsonObject.getNum("playerSex");
        trailerItem.relationship = (int) jsonObject.getNum("relationship");
        trailerItem.isAfterStartTime = (int) jsonObject.getNum("isAfterStartTime");
        trailerItem.dayTime = (int) jsonObject.getNum("dayTime");
        trailerItem.minutes = (int) jsonObject.getNum("minutes");
        return trailerItem;
    }

    public static LiveTrailerItem parse(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LiveTrailerItem trailerItem = new LiveTrailerItem();
        trailerItem.imgUrl = jsonObject.getString("imgUrl");
        trailerItem.jumpUrl = jsonObject.getString("jumpUrl");
        // The JSON id goes into lastId, not id, so id stays 0 on items built by this parser.
        trailerItem.lastId = (int) jsonObject.getNum("id");
        trailerItem.roomId = jsonObject.getNum("roomId");
        trailerItem.liveState = (int) jsonObject.getNum("liveState");
        trailerItem.viewCount = (int) jsonObject.getNum("viewCount");
        // playerId is a long, but the value goes through an int cast first, so ids beyond int
        // range wrap before widening.
        trailerItem.playerId = (int) jsonObject.getNum("roomPlayerId");
        // subCount feeds fans and, further down, theme feeds title, so these field names differ
        // from their JSON keys.
        trailerItem.fans = (int) jsonObject.getNum("subCount");
        trailerItem.playerName = jsonObject.getString("playerName");
        trailerItem.headUrl = jsonObject.getString("headUrl");
        trailerItem.title = jsonObject.getString("theme");
        trailerItem.relationship = (int) jsonObject.getNum("relationship");
        /**pgcStartTime 为直播预告 开播时间*/
        long num = jsonObject.getNum("pgcStartTime");
        // Both strings come from the same timestamp. pgcStartTime gets "今天" or "MM月dd日".
        // detailTime gets the day part, or "今天", followed by two spaces and a 12-hour time such as
        // "08:30 PM".
        trailerItem.pgcStartTime = LiveTrailerUtils.getDetailDate(num);
        trailerItem.detailTime = LiveTrailerUtils.getDetailTime(num);
        return trailerItem;
    }

}

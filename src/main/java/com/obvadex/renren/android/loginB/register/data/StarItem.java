/*
 * Holds display data for a recommended star account: name, photos, fan info, icon flags, a follow
 * choice and up to two live rooms. It also turns one live-room JSON object into a LiveInfo record.
 * No code in this class sets the outer fields; they are public slots.
 */
package com.obvadex.renren.android.loginB.register.data;

import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class StarItem {

    public String name; // 艺人名称
    public String reason; // 明星语
    public String headUrl; // 明星头像
    public String gender; // 性别
    public List<String> recentPhotos; // 照片
    public String fansInfo; // 粉丝数
    public long uid; // 明星用户id
    public int hostStarIconShow; // 认证icon
    public int starIconShow; // 网红icon
    public boolean isSelectFollow; // 是否选择关注
    public LiveInfo liveInfo1; // 直播间1
    public LiveInfo liveInfo2; // 直播间2

    /**
     * Plain holder for one live room. Any field that parseLiveData does not set keeps its Java
     * default: 0 for numbers and null for strings.
     */
    public static class LiveInfo {
        // 直播间id
        public long roomId;
        // 标题
        public String liveTitle;
        // 直播封面
        public String liveCoverUrl;
        // player id
        public int playerId;
        // player 名称
        public String playerName;
        // 直播间参与人次
        public long liveScanCount;
        // 直播间点赞人次
        public long liveLikeCount;
    }

    /**
     * Each known key is copied only when it is present, so a missing key leaves the default in
     * place. The like count is read from the total_count key of the nested like object. player_id
     * is narrowed to int, so bits above 32 are dropped from larger values.
     */
    public static LiveInfo parseLiveData(JsonObject jsonObject) {

        LiveInfo liveInfo = new LiveInfo();
        if (jsonObject.containsKey("title")) {
            liveInfo.liveTitle = jsonObject.getString("title");
        }
        if (jsonObject.containsKey("live_room_id")) {
            liveInfo.roomId = jsonObject.getNum("live_room_id");
        }

        if (jsonObject.containsKey("player_id")) {
            liveInfo.playerId = (int) jsonObject.getNum("player_id");
        }

        if (jsonObject.containsKey("name")) {
            liveInfo.playerName = jsonObject.getString("name");
        }

        if (jsonObject.containsKey("viewer_total_count")) {
            liveInfo.liveScanCount = jsonObject.getNum("viewer_total_count");
        }

        if (jsonObject.containsKey("like")) {
            JsonObject like = jsonObject.getJsonObject("like");
            if (like.containsKey("total_count")) {
                liveInfo.liveLikeCount = like.getNum("total_count");
            }
        }
        if (jsonObject.containsKey("cover_img_url")) {
            liveInfo.liveCoverUrl = jsonObject.getString("cover_img_url");
        }
        return liveInfo;
    }
}

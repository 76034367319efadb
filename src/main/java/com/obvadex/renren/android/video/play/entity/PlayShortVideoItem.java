/*
 * Holds the data for one video on the play screen: counts, relationship, room id, the video
 * itself, like data and the uploader's badge info. parse builds it from a JsonObject by reading
 * the top-level numbers, handing playShortVideoInfo to ShortVideoItem.parse and filling the two
 * nested groups by hand.
 */
package com.obvadex.renren.android.video.play.entity;

import com.obvadex.renren.utils.json.JsonObject;

public class PlayShortVideoItem {
    public int commentCount;
    public int giftCount;
    public int relationship;
    /**
     * This field and the two groups below stay null when parse finds no matching nested object.
     */
    public ShortVideoItem shortVideoInfo;
    public long roomId;
    public UserRedAndVipInfo userRedAdnVipInfo;
    public FeedLikeData likeData;

    /**
     * Badge and VIP fields copied as they are from userRedAndVipInfoResponse; the names match the
     * JSON keys.
     */
    public static class UserRedAndVipInfo{
        public String vip_icon_url;
        public int vip_level;
        public int star_icon_flag;
        public String vip_icon_url_new;
        public String vip_head_icon_url;
        public int red_host_flag;

    }

    /**
     * Like state copied from feedLikeResponse; the field names match the JSON keys.
     */
    public static class FeedLikeData{
        public int host_like_type;
        public int like_count;
        public int is_like;
        public String gid;
        public int host_like_count;
        public int total_count;
    }

    public static PlayShortVideoItem parse(JsonObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        PlayShortVideoItem item = new PlayShortVideoItem();
        // Each top-level number is read only when its key exists, so a missing key leaves the
        // field at 0.
        if(jsonObject.containsKey("commentCount")){
            item.commentCount = (int) jsonObject.getNum("commentCount");
        }
        if(jsonObject.containsKey("giftCount")){
            item.giftCount = (int) jsonObject.getNum("giftCount");
        }
        if(jsonObject.containsKey("relationship")){
            item.relationship = (int) jsonObject.getNum("relationship");
        }
        if(jsonObject.containsKey("roomId")){
            // roomId is stored without the int cast the other counts get, since its field is a
            // long.
            item.roomId =jsonObject.getNum("roomId");
        }
        JsonObject videoInfoJsonObj = jsonObject.getJsonObject("playShortVideoInfo");
        if(videoInfoJsonObj != null){
            item.shortVideoInfo = ShortVideoItem.parse(videoInfoJsonObj);
        }

        // The same local is reused for each nested object; inside the two groups below, fields are
        // read without key checks, unlike the top-level counts.
        videoInfoJsonObj = jsonObject.getJsonObject("feedLikeResponse");
        if(videoInfoJsonObj != null){
            item.likeData = new FeedLikeData();
            item.likeData.host_like_type = (int) videoInfoJsonObj.getNum("host_like_type");
            item.likeData.like_count = (int) videoInfoJsonObj.getNum("like_count");
            item.likeData.is_like = (int) videoInfoJsonObj.getNum("is_like");

            item.likeData.gid =  videoInfoJsonObj.getString("gid");
            item.likeData.host_like_count = (int) videoInfoJsonObj.getNum("host_like_count");
            item.likeData.total_count = (int) videoInfoJsonObj.getNum("total_count");
        }

        videoInfoJsonObj = jsonObject.getJsonObject("userRedAndVipInfoResponse");
        if(videoInfoJsonObj != null){
            item.userRedAdnVipInfo = new UserRedAndVipInfo();
            item.userRedAdnVipInfo.vip_icon_url = videoInfoJsonObj.getString("vip_icon_url");
            item.userRedAdnVipInfo.vip_level = (int) videoInfoJsonObj.getNum("vip_level");
            item.userRedAdnVipInfo.star_icon_flag = (int) videoInfoJsonObj.getNum("star_icon_flag");
            item.userRedAdnVipInfo.vip_icon_url_new = videoInfoJsonObj.getString("vip_icon_url_new");
            item.userRedAdnVipInfo.vip_head_icon_url = videoInfoJsonObj.getString("vip_head_icon_url");
            item.userRedAdnVipInfo.red_host_flag = (int) videoInfoJsonObj.getNum("red_host_flag");
        }
        return item;
    }
}

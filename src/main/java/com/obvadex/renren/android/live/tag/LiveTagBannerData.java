/*
 * Holds one banner entry read from JSON. LiveBannerAdapter loads its picUrl as the image, and taps
 * open its jumpUrl.
 */
package com.obvadex.renren.android.live.tag;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveTagBannerData {
    /**
     * 图片url
     */
    public String picUrl;
    /**
     * 跳转链接
     */
    public String jumpUrl;
    public String activityTitle;
    public int id;
    public int bannerType;
    public int roomId;
    public int userId;
    /**
     * Returns null for a null object. Each key is read only if present, so missing keys leave
     * strings null and numbers 0. Numeric values are cast to int.
     */
    public static LiveTagBannerData parse(JsonObject obj){
        if (obj == null) {
            return  null;
        }
        LiveTagBannerData data = new LiveTagBannerData();
        if (obj.containsKey("picUrl")) {
            data.picUrl = obj.getString("picUrl");
        }
        if (obj.containsKey("jumpUrl")) {
            data.jumpUrl = obj.getString("jumpUrl");
        }
        if (obj.containsKey("activityTitle")) {
            data.activityTitle = obj.getString("activityTitle");
        }

        if (obj.containsKey("id")) {
            data.id = (int) obj.getNum("id");
        }
        if (obj.containsKey("bannerType")) {
            data.bannerType = (int) obj.getNum("bannerType");
        }
        if (obj.containsKey("roomId")) {
            data.roomId = (int) obj.getNum("roomId");
        }
        if (obj.containsKey("userId")) {
            data.userId = (int) obj.getNum("userId");
        }
        return  data;
    }
}

/*
 * Builds a banner entry from a JSON object. For the image and jump URLs it accepts either a
 * snake_case or a camelCase key, and the snake_case key wins when both are present. A field stays
 * null when neither key exists, and null input returns null.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverBannerData
{
    public String imgUrl;
    public String jumpUrl;
    public String activityTitle;

    public static DiscoverBannerData parse(JsonObject obj) {
        if (obj == null)
            return null;
        DiscoverBannerData item = new DiscoverBannerData();
        if(obj.containsKey("img_url")){//banner
            item.imgUrl = obj.getString("img_url");
        }else if(obj.containsKey("bannerUrl")){//活动的banner
            item.imgUrl = obj.getString("bannerUrl");
        }
        if(obj.containsKey("jump_url"))
            item.jumpUrl = obj.getString("jump_url");
        else if(obj.containsKey("jumpUrl"))
            item.jumpUrl = obj.getString("jumpUrl");
        if(obj.containsKey("title"))
            item.activityTitle = obj.getString("title");
        return item;
    }
}

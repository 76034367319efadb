/*
 * Builds recommended live-room entries from JSON. parseList reads the live_room_info_list array
 * and calls parse on each element, keeping non-null results in array order. parse fills one object
 * from fixed keys, including the nested userUrls object for the cover image. An exception while
 * parsing the list is printed and ends the loop, and the items collected so far are returned.
 */
package com.obvadex.renren.android.newsfeed.model;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsfeedRecLivingFriendInfo implements Serializable {
    public long liveRoomId;
    public long userId;
    public String headUrl;
    public String name;
    public String coverImageUrl;
    public long totalViewerCount;
    public String describtion;
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    /**
     * Never returns null: a null object, a missing key or a null array all give an empty list. If
     * the third of five elements throws, for example because its cast to JsonObject fails or its
     * userUrls lookup fails, the result holds only the first two items.
     */
    public static ArrayList<NewsfeedRecLivingFriendInfo> parseList(JsonObject jsonObject) {
        ArrayList<NewsfeedRecLivingFriendInfo> newsfeedRecLivingFriendInfos = new ArrayList<NewsfeedRecLivingFriendInfo>();
        try {
            if (jsonObject != null && jsonObject.containsKey("live_room_info_list")) {
                JsonArray jsonArray = jsonObject.getJsonArray("live_room_info_list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        NewsfeedRecLivingFriendInfo item = NewsfeedRecLivingFriendInfo.parse((JsonObject) jsonArray.get(i));
                        if (item != null) {
                            newsfeedRecLivingFriendInfos.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsfeedRecLivingFriendInfos;
    }

    /**
     * Returns null only for null input. userId is read from player_id and describtion from
     * nickName. If getJsonObject yields null for userUrls, the chained getString call throws, and
     * the exception propagates to the caller.
     */
    public static NewsfeedRecLivingFriendInfo parse(JsonObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        NewsfeedRecLivingFriendInfo item = new NewsfeedRecLivingFriendInfo();
        item.liveRoomId = jsonObject.getNum("live_room_id");
        item.userId = jsonObject.getNum("player_id");
        item.headUrl = jsonObject.getString("head_url");
        item.name = jsonObject.getString("name");
        item.coverImageUrl = jsonObject.getJsonObject("userUrls").getString("main_url");
        item.totalViewerCount = jsonObject.getNum("viewer_total_count");
        item.describtion = jsonObject.getString("nickName");
        return item;
    }
}

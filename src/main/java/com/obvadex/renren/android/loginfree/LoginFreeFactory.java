/*
 * Turns one recommended-friend JSON object into a LoginFreeItem by copying the id, name, avatar
 * URL, phone number and type, then the optional display name, photo count and photo list. It
 * returns null when the name comes out empty.
 */
package com.obvadex.renren.android.loginfree;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class LoginFreeFactory {


    public static LoginFreeItem parseRecommendFriendModeOne(JsonObject jsonObject) {
        LoginFreeItem item = new LoginFreeItem();
        item.setActorId(jsonObject.getNum("user_id"));
        item.setActorName(jsonObject.getString("user_name"));
        item.setHeadUrl(jsonObject.getString("head_url"));
        item.setPhoneNumber(jsonObject.getString("phone_number"));
        item.setRecommendType(jsonObject.getString("type"));
        // Optional keys are read only when present, so an absent key leaves contactName null and
        // latestPhotoCount at 0.
        if (jsonObject.containsKey("renren_name")) {
            item.contactName = jsonObject.getString("renren_name");
        }
        if (jsonObject.containsKey("all_latest_photo_count")) {
            item.latestPhotoCount = (int)jsonObject.getNum("all_latest_photo_count");
        }

        JsonArray recentPhotoArray = null;
        if (jsonObject.containsKey("photo_list")) {
            recentPhotoArray = jsonObject.getJsonArray("photo_list");
        }

        // recentPhotos stays null when "photo_list" is absent, while an empty array gives an empty
        // list; every entry must be a JsonObject or the cast throws.
        if (recentPhotoArray != null) {
            item.recentPhotos = new ArrayList<LoginFreeItem.PhotoInfo>();
            for (int i = 0; i < recentPhotoArray.size(); i++) {
                JsonObject photoJsonObject = (JsonObject) recentPhotoArray.get(i);
                LoginFreeItem.PhotoInfo photoInfo = new LoginFreeItem.PhotoInfo();
                photoInfo.photoId = photoJsonObject.getNum("id");
                photoInfo.albumId = photoJsonObject.getNum("album_id");
                photoInfo.url = photoJsonObject.getString("img_main");
                item.recentPhotos.add(photoInfo);
            }
        }
        // The name check runs after all parsing, so a null or "" user_name drops the whole record
        // and callers must treat null as an entry to skip.
        if (TextUtils.isEmpty(item.getActorName()))
            return null;
        return item;
    }
}

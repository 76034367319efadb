/*
 * Turns one recommendation JSON object into a LoginFreeItem. Basic fields are always read,
 * optional counts and names are read only when their keys are present, and the photo list is
 * expanded into PhotoInfo entries. Items without a usable name are dropped.
 */
package com.obvadex.renren.android.login.utils;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class LoginFreeFactory {

    public static LoginFreeItem parseRecommendFriendModeOne(final JsonObject obj) {
        LoginFreeItem info = new LoginFreeItem();
        info.setActorId(obj.getNum("user_id"));
        info.setActorName(obj.getString("user_name"));
        info.setHeadUrl(obj.getString("head_url"));
        info.setPhoneNumber(obj.getString("phone_number"));
        info.setRecommendType(obj.getString("type"));

        // Absent keys leave contactName null and latestPhotoCount 0.
        if (obj.containsKey("renren_name")) {
            info.contactName = obj.getString("renren_name");
        }
        if (obj.containsKey("all_latest_photo_count")) {
            info.latestPhotoCount = (int) obj.getNum("all_latest_photo_count");
        }

        JsonArray photoListArray = null;
        // recentPhotos is created only when photo_list is present. Without it the field stays
        // null, which is not the same as an empty list.
        if (obj.containsKey("photo_list")) {
            photoListArray = obj.getJsonArray("photo_list");
        }


        //解析多图
        if (photoListArray != null) {
            info.recentPhotos = new ArrayList<>();
            for (int i = 0; i < photoListArray.size(); ++i) {
                // Each element is cast to JsonObject, so a non-object entry in photo_list throws
                // here.
                JsonObject jo = (JsonObject) photoListArray.get(i);

                LoginFreeItem.PhotoInfo photoInfo = new LoginFreeItem.PhotoInfo();
                photoInfo.photoId = jo.getNum("id");
                photoInfo.albumId = jo.getNum("album_id");
                photoInfo.url = jo.getString("img_main");

                info.recentPhotos.add(photoInfo);
            }
        }

        // The name check runs after all parsing. An object with an empty or missing user_name
        // returns null, and callers must handle a null result.
        if (TextUtils.isEmpty(info.getActorName())) {
            return null;
        }

        return info;
    }
}

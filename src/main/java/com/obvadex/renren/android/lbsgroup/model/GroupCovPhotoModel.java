/*
 * Holds one group cover photo: its owner, its photo id and three image URLs of different sizes.
 * GroupInfo keeps a list of these in groupSpecialPhotos.
 */
package com.obvadex.renren.android.lbsgroup.model;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class GroupCovPhotoModel implements Serializable {
    public long ownerId;
    public long photoId;
    public String tinyUrl;
    public String mainUrl;
    public String largeUrl;

    /**
     * Overwrites all five fields from their keys without checking that the keys are present.
     */
    public void parseGroupCovPhotoFromJo(JsonObject groupCovPhotoJsonObject) {
        ownerId = groupCovPhotoJsonObject.getNum("owner_id");
        photoId = groupCovPhotoJsonObject.getNum("photo_id");
        tinyUrl = groupCovPhotoJsonObject.getString("tiny_url");
        mainUrl = groupCovPhotoJsonObject.getString("main_url");
        largeUrl = groupCovPhotoJsonObject.getString("large_url");
    }
}

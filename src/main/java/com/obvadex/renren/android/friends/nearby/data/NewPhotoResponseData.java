/*
 * Parses one photo reply into its id and up to four URLs for different sizes.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

public class NewPhotoResponseData {
    public long id;
    public String mainUrl;
    public String tinyUrl;
    public String largeUrl;
    public String originUrl;

    public static NewPhotoResponseData newFrom(JsonObject obj) {
        final NewPhotoResponseData result = new NewPhotoResponseData();
        // id is read without a key check. Each URL stays null when its key is absent, so a caller
        // gets null for any size that is missing.
        result.id = obj.getNum("id");
        if (obj.containsKey("main_url"))
            result.mainUrl = obj.getString("main_url");
        if (obj.containsKey("tiny_url"))
            result.tinyUrl = obj.getString("tiny_url");
        if (obj.containsKey("large_url"))
            result.largeUrl = obj.getString("large_url");
        if (obj.containsKey("origin_url"))
            result.originUrl = obj.getString("origin_url");
        return result;
    }
}

/*
 * Parses one status entry into its id, text, time and an optional comment count.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

public class ProfileInfoStatusResponseData {
    public long id;
    public String content;
    public long time;
    public int commentCount;

    public static ProfileInfoStatusResponseData newFrom(JsonObject obj) {
        final ProfileInfoStatusResponseData result = new ProfileInfoStatusResponseData();
        // id, content and time are read without key checks. commentCount stays 0 when
        // comment_count is absent.
        result.id = obj.getNum("id");
        result.content = obj.getString("content");
        result.time = obj.getNum("time");
        if (obj.containsKey("comment_count"))
            result.commentCount = (int) obj.getNum("comment_count");
        return result;
    }

}

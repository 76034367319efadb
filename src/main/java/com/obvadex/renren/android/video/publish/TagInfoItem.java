/*
 * Holds one video tag's fields; parseTagInfo turns a JsonObject into an item and returns null for
 * null input.
 */
package com.obvadex.renren.android.video.publish;

import com.obvadex.renren.utils.json.JsonObject;

public class TagInfoItem {
    public int id;
    public String title;
    public String description;
    public int position;
    public int subCount;
    public String coverImgUrl;
    public int coverImgWidth;
    public int coverImgHeight;
    public String headUrl;
    public int top;
    public int tagLikeCount;
    public long createTime;
    public int state;
    public int hide;
    public int roomCount;
    public boolean isSub;

    public static TagInfoItem parseTagInfo(JsonObject tagInfo) {
        if (tagInfo == null) {
            return null;
        }
        TagInfoItem tagInfoItem = new TagInfoItem();
        // Only id and title are read, so every other field keeps its Java default, and the numeric
        // id is narrowed with an int cast.
        tagInfoItem.id = (int) tagInfo.getNum("id");
        tagInfoItem.title = tagInfo.getString("title");
        return tagInfoItem;
    }
}

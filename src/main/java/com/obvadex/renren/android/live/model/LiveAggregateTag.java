/*
 * Builds a tag from JSON and orders tags by their position value.
 */
package com.obvadex.renren.android.live.model;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveAggregateTag implements Comparable<LiveAggregateTag> {

    public int tagId;
    public String tagName;
    public int pos;//标签的序列
    public String tagCoverImgUrl;//标签封面


    /**
     * Maps id, title, position and coverImgUrl onto the fields; a null object yields null.
     */
    public static LiveAggregateTag parseData(JsonObject json) {
        if (null == json) {
            return null;
        }
        LiveAggregateTag tag = new LiveAggregateTag();
        tag.tagId = (int) json.getNum("id");
        tag.tagName = json.getString("title");
        tag.pos = (int) json.getNum("position");
        tag.tagCoverImgUrl=json.getString("coverImgUrl");
        return tag;
    }

    @Override
    public int compareTo(LiveAggregateTag o) {
        // Sorts in ascending order of pos: pos 2 against pos 5 gives -3, so the first tag sorts
        // earlier.
        return pos - o.pos;
    }
}

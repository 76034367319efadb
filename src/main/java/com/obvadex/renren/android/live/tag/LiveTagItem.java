/*
 * Serializable tag record with id, creation time, title and state, built from JSON by
 * parseForLiveTag.
 */
package com.obvadex.renren.android.live.tag;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class LiveTagItem implements Serializable {

    //{'id':1111111,'create_time':11111,'title':'标签名字','state':1}

    public int id;
    public long create_time;
    public String title;
    public int state;
    /**
     * Returns null for a null object. Unlike LiveTagBannerData.parse, every key is read without a
     * containsKey check, and id and state are cast to int.
     */
    public static LiveTagItem parseForLiveTag(JsonObject obj){
        if (obj == null) {
            return  null;
        }
        LiveTagItem tagItem = new LiveTagItem();
        tagItem.id = (int) obj.getNum("id");
        tagItem.create_time = obj.getNum("create_time");
        tagItem.title = obj.getString("title");
        tagItem.state = (int) obj.getNum("state");
        return  tagItem;
    }
}

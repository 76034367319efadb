/*
 * Describes one short video and parses it from a JsonObject, copying each flat field by its key
 * and building a list of ShortVideoTag from videoTagInfo. The list adapter uses it on its own, and
 * PlayShortVideoItem nests it.
 */
package com.obvadex.renren.android.video.play.entity;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoItem {
    public int viewerCount;
    public String coverUrl;
    public long createTime ;
    public String title;
    public int type;
    public String playUrl;
    public String playUrlLow;
    public long id;
    public long userId;

    public String name;
    public String headUrl;
    /**
     * ShortVideoListAdapter divides this by 1000 to show whole seconds, so it is read as
     * milliseconds there.
     */
    public int totalTime;
    public String city;

    public int height;
    public int width;
    public int heightLow;
    public int widthLow;

    /**
     * Null when the JSON has no videoTagInfo array or an empty one; parse never stores an empty
     * list, so readers must check for null.
     */
    public List<ShortVideoTag> videoTagInfo;



    public static ShortVideoItem parse(JsonObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        ShortVideoItem shortVideoItem = new ShortVideoItem();
        shortVideoItem.playUrl = jsonObject.getString("playUrl");
        shortVideoItem.playUrlLow = jsonObject.getString("playUrlLow");
        shortVideoItem.id = jsonObject.getNum("id");
        shortVideoItem.createTime = jsonObject.getNum("createTime");
        shortVideoItem.title = jsonObject.getString("title");
        shortVideoItem.coverUrl = jsonObject.getString("coverUrl");
        // Numbers come from getNum and are narrowed to int for the int fields; the ids and
        // createTime are assigned without the cast.
        shortVideoItem.viewerCount = (int) jsonObject.getNum("viewerCount");
        shortVideoItem.name = jsonObject.getString("name");
        shortVideoItem.userId = jsonObject.getNum("userId");
        shortVideoItem.headUrl = jsonObject.getString("headUrl");
        shortVideoItem.type = (int) jsonObject.getNum("type");
        shortVideoItem.totalTime = (int) jsonObject.getNum("totalTime");
        shortVideoItem.city = jsonObject.getString("city");
        shortVideoItem.height = (int) jsonObject.getNum("height");
        shortVideoItem.width = (int) jsonObject.getNum("width");

        JsonArray jsonArray = jsonObject.getJsonArray("videoTagInfo");
        if(jsonArray != null && jsonArray.size() > 0){
            int size = jsonArray.size();
            shortVideoItem.videoTagInfo = new ArrayList<>(size);
            JsonObject tagJsonobj = null;
            ShortVideoTag tag = null;
            for(int i = 0 ; i < size ; i++){
                // Each array entry is cast to JsonObject, and every tag takes its id and name from
                // tagId and tagName.
                tagJsonobj = (JsonObject) jsonArray.get(i);
                tag = new ShortVideoTag();
                tag.tagId = (int) tagJsonobj.getNum("tagId");
                tag.tagName = tagJsonobj.getString("tagName");
                shortVideoItem.videoTagInfo.add(tag);
            }
        }
        else {
            shortVideoItem.videoTagInfo = null;
        }
        return shortVideoItem;
    }
}

/*
 * Parses a tag response into tag details, the first member's profile and a growing list of live
 * rooms.
 */
package com.obvadex.renren.android.live;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LiveDiyTagItem {

    public int tagId;
    public String tagName;
    public boolean isSubscribed;
    public String description;
    public String tagBgUrl;
    public int roomCount;

    public String headUrl;
    public String userName;
    public long userId;
    public List<LiveDataItem> liveDatas=new ArrayList<LiveDataItem>();


    /**
     * Returns null on a null object; otherwise fields are overwritten in place and the same
     * instance is returned.
     */
    public LiveDiyTagItem setData(JsonObject jsonObject,boolean isRefresh){
        if(jsonObject==null)
            return null;

        // Requires diyTagInfo with a tagInfo object; the tag fields are read from it on every
        // page.
        JsonObject tagInfo=jsonObject.getJsonObject("diyTagInfo").getJsonObject("tagInfo");

        tagId=(int)tagInfo.getNum("id");
        tagName=tagInfo.getString("title");
        isSubscribed=tagInfo.getBool("subscribed");
        description=tagInfo.getString("description");
        tagBgUrl=tagInfo.getString("coverImgUrl");
        roomCount=(int)tagInfo.getNum("roomCount");

        JsonArray members=jsonObject.getJsonObject("diyTagInfo").getJsonArray("members");
        // Only the first member is read, so members must hold at least one entry.
        JsonObject member0=(JsonObject)members.get(0);
        userId=member0.getNum("userId");
        userName=member0.getString("name");
        headUrl=member0.getString("headUrl");

        // Without a refresh, new rooms are appended after those from earlier pages.
        if(isRefresh)
            liveDatas.clear();

        // The room list is optional; when it is absent the existing rooms stay as they are.
        if(jsonObject.containsKey("liveroomInfoList")){
            JsonArray liveroomInfos=jsonObject.getJsonArray("liveroomInfoList");
            for(int i=0,count=liveroomInfos.size();i<count;i++){
                LiveDataItem dataItem=LiveDataItem.parse((JsonObject)liveroomInfos.get(i));
                liveDatas.add(dataItem);
            }
        }
        return this;
    }
}

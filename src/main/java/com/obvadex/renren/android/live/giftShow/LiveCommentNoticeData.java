/*
 * Builds a comment notice from a JSON string: the sender, room and player ids, display settings, a
 * list of picture or styled-text pieces, and the user's star level through ConsumeLevelModel.
 * Content pieces are parsed into a temporary list and then appended to the content list. clone
 * uses Object.clone, which copies shallowly, so a clone shares its content list and
 * consumeLevelModel with the original.
 */
package com.obvadex.renren.android.live.giftShow;

import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentNoticeData implements Cloneable{
    public long playerId;
    public int noticeType;
    public int redirectType;
    public long fromId;
    public long roomId;
    public int userLevel;
    public String backgroundColor;
    /**
     * These defaults are overwritten by parseData from circleCount and circleTime.
     */
    public int showCount=1;
    public long showTime=0;
    public List<LiveCommentNoticeDataListItem> content=new ArrayList<LiveCommentNoticeDataListItem>();
    public boolean isSendToShowBarrage=false;
    /**
     * A type 1 piece carries only picUrl; every other type carries font color, size and text.
     */
    public static class LiveCommentNoticeDataListItem{
        public String picUrl;
        public String fontColor;
        public String fontContent;
        public int fontSize;
        public int type;
        public long userId;
    }


    /**
     * data must parse to a JSON object. fromId, playerId and roomId arrive as strings and go
     * through Integer.valueOf, so each must be a numeric string within int range, or a
     * NumberFormatException is thrown.
     */
    public static LiveCommentNoticeData parseData(String data){
        JsonObject object= (JsonObject) JsonParser.parse(data);
        LiveCommentNoticeData noticeData=new LiveCommentNoticeData();
        noticeData.fromId=Integer.valueOf(object.getString("fromId"));
        noticeData.playerId=Integer.valueOf(object.getString("playerId"));
        noticeData.noticeType=(int)object.getNum("noticeType");
        noticeData.redirectType=(int)object.getNum("redirectType");
        noticeData.roomId=Integer.valueOf(object.getString("roomId"));
        noticeData.guardData = object.getString("extendString");
        noticeData.showCount=(int)object.getNum("circleCount");
        // The number is cast to int before being widened to long.
        noticeData.showTime=(int)object.getNum("circleTime");
        noticeData.userLevel=(int) object.getNum("userLevel");
        noticeData.backgroundColor=object.getString("backgroundColor");
        List<LiveCommentNoticeData.LiveCommentNoticeDataListItem> content=new ArrayList<LiveCommentNoticeData.LiveCommentNoticeDataListItem>();

        JsonArray jsonArray= object.getJsonArray("noticeContent");
        // A missing or empty noticeContent array leaves content empty.
        if(jsonArray!=null && jsonArray.size()>0){
            for(int i=0;i<jsonArray.size();i++){
                JsonObject object_1=(JsonObject)jsonArray.get(i);
                LiveCommentNoticeData.LiveCommentNoticeDataListItem item=new LiveCommentNoticeData.LiveCommentNoticeDataListItem();
                item.type=(int)object_1.getNum("type");
                // userId is read only when the key is present; otherwise it stays 0.
                if(object_1.containsKey("userId")){
                    item.userId=object_1.getNum("userId");
                }

                // Type 2 uses a fixed white color and size 12 with pureContent. Type 3 and any
                // unknown type read color and size from the piece itself.
                if(item.type==1){
                   item.picUrl = object_1.getString("url");
                }else if(item.type==2){

                    item.fontColor="#FFFFFF";
                    item.fontSize=12;
                    item.fontContent = object_1.getString("pureContent");

                }else if(item.type==3){//颜色弹幕
                    item.fontColor = object_1.getString("color");
                    item.fontSize = (int)object_1.getNum("size");
                    item.fontContent = object_1.getString("pureContent");

                }else{
                    item.fontColor = object_1.getString("color");
                    item.fontSize = (int)object_1.getNum("size");
                    item.fontContent = object_1.getString("pureContent");
                }
                content.add(item);
            }
        }
		// The star level is read from the same top-level object, not from the content pieces.
		noticeData.parseUserStarLevel(object);
        noticeData.content.addAll(content);
        return noticeData;
    }
	/**
	 * parseData never sets these two fields, except that guardData takes extendString;
	 * operationType stays at -1 unless a caller sets it.
	 */
	public int operationType=-1;
	public String guardData="";
	public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();
	public void parseUserStarLevel(JsonObject object){
		consumeLevelModel.parseUserStarLevel(object);
	}

    /**
     * The class implements Cloneable, so super.clone does not throw here and the result is not
     * null.
     */
    @Override
    public LiveCommentNoticeData clone() {
        LiveCommentNoticeData o = null;
        try {
            o = (LiveCommentNoticeData) super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}

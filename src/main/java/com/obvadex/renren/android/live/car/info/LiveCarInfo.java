/*
 * Holds one car record from the live service and builds it from JSON in two layouts. parse reads
 * owner and timing fields from the outer object and car details from a nested liveCarInfo object,
 * while parseItem reads everything from one flat object. Both return null for null input, and the
 * numeric car fields are narrowed to int with casts.
 */
package com.obvadex.renren.android.live.car.info;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveCarInfo {

    public int id;

    public String name;

    public int accessType;

    public int tokenCount;

    public int dayCount;   //天数

    public int type;

    public long startTime;

    public long endTime;

    public String showUrl;

    public String showGif;

    public String description;    //描述

    public long userId;

    /**
     * Expects the nested layout: for example, {userId:5, startTime:…, liveCarInfo:{id:7, name:…}}
     * gives userId 5 and id 7. Returns null when the nested object is absent, which discards the
     * outer fields already read.
     */
    public static LiveCarInfo parse(JsonObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        LiveCarInfo info = new LiveCarInfo();
        info.userId = jsonObject.getNum("userId");
        info.startTime = jsonObject.getNum("startTime");
        info.endTime = jsonObject.getNum("endTime");
        JsonObject carObj = jsonObject.getJsonObject("liveCarInfo");
        if(carObj == null){
            return null;
        }
        info.id = (int)carObj.getNum("id");
        info.name = carObj.getString("name");
        info.showUrl = carObj.getString("showUrl");
        info.showGif = carObj.getString("showGif");
        info.description = carObj.getString("description");
        info.type = (int)carObj.getNum("type");
        info.tokenCount = (int)carObj.getNum("tokenCount");
        info.dayCount = (int)carObj.getNum("dayCount");
        info.accessType = (int)carObj.getNum("accessType");

        return info;
    }

    /**
     * Reads the same fields as parse, but all of them from one flat object, so it returns null
     * only for null input.
     */
    public static LiveCarInfo parseItem(JsonObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        LiveCarInfo info = new LiveCarInfo();
        info.userId = jsonObject.getNum("userId");
        info.startTime = jsonObject.getNum("startTime");
        info.endTime = jsonObject.getNum("endTime");
        info.id = (int)jsonObject.getNum("id");
        info.name = jsonObject.getString("name");
        info.showUrl = jsonObject.getString("showUrl");
        info.showGif = jsonObject.getString("showGif");
        info.description = jsonObject.getString("description");
        info.type = (int)jsonObject.getNum("type");
        info.tokenCount = (int)jsonObject.getNum("tokenCount");
        info.dayCount = (int)jsonObject.getNum("dayCount");
        info.accessType = (int)jsonObject.getNum("accessType");

        return info;
    }

}

/*
 * Serializable value object with the playback data for one dynamic gift animation: sender, owner,
 * room, gift, layout, and the animation URL with its display time. parseData builds one from a
 * JSON string. It copies each top-level key only when that key is present, so absent keys leave
 * the Java defaults (null, 0, 0.0). dynamicUrl and showSecond come only from a nested path: the
 * newDynamicUrl string is parsed as JSON again, its androidDynamicUrl value is re-parsed, and url
 * and showSecond are read from that object. The all-argument constructor sets every field except
 * showSecond.
 */
package com.obvadex.renren.android.live.giftanim;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;

/**
 * 动效礼物的播放数据
 */
public class DynamicAnimItem implements Serializable {

    // 背景url
    public String backgroundUrl;
    //播放频率
    public int playRate;
    //播放者名字
    public String playerName;

    //对齐方式
    public int align;
    //房间id
    public long roomId;
    //动效礼物url
    public String giftActUrl;
    //播放者拥有者头像
    public String playerHeadUrl;
    //礼物动效的url
    public String dynamicUrl;
    //三动作礼物
    public String threeActionUrl;
    //赠送者id
    public long fromUserId;
    //比例
    public int alignRatio;
    //礼物拥有者id
    public long playerId;
    //礼物数量
    public int giftCount;
    //礼物名称
    public String giftName;
    //礼物id
    public long giftId;
    //是否带有贴边背景
    public int hasBackground;

    //赠送者名字
    public String fromUserName;
    //赠送者头像
    public String fromUserHeadUrl;
    //礼物图片url
    public String giftUrl;
    //重复播放次数
    public int replayTimes;
    //显示时间
    public double showSecond;

    /**
     * parseData uses this constructor, so any key missing from the JSON leaves its field at the
     * default.
     */
    public DynamicAnimItem(){}

    /**
     * showSecond is not a parameter, so it stays 0.0 for items built this way.
     */
    public DynamicAnimItem(String backgroundUrl, int playRate, String playerName,
                           int align, long roomId, String giftActUrl, String playerHeadUrl,
                           String dynamicUrl, String threeActionUrl, long fromUserId,
                           int alignRatio, long playerId, int giftCount, String giftName,
                           long giftId, int hasBackground, String fromUserName, String fromUserHeadUrl, String giftUrl,
                           int replayTimes) {
        this.backgroundUrl = backgroundUrl;
        this.playRate = playRate;
        this.playerName = playerName;
        this.align = align;
        this.roomId = roomId;
        this.giftActUrl = giftActUrl;
        this.playerHeadUrl = playerHeadUrl;
        this.dynamicUrl = dynamicUrl;
        this.threeActionUrl = threeActionUrl;
        this.fromUserId = fromUserId;
        this.alignRatio = alignRatio;
        this.playerId = playerId;
        this.giftCount = giftCount;
        this.giftName = giftName;
        this.giftId = giftId;
        this.hasBackground = hasBackground;

        this.fromUserName = fromUserName;
        this.fromUserHeadUrl = fromUserHeadUrl;
        this.giftUrl = giftUrl;
        this.replayTimes = replayTimes;
    }

    /**
     * 解析动效礼物播放数据
     *
     * @param str
     * @return
     */
    public static DynamicAnimItem parseData(String str) {
        // Input that does not parse to a JSON object, such as an array, a scalar or unparseable
        // text, falls through to the null return.
        JsonValue jv = JsonParser.parse(str);
        if (jv != null && jv instanceof JsonObject) {
            Log.i("wlf","jv != null && jv instanceof JsonObject ");
            JsonObject robject = (JsonObject)jv;

            if (robject != null){
                DynamicAnimItem animItem = new DynamicAnimItem();
                Log.i("wlf","dynamicGift == dynamicGift is "+(robject == null));
                Log.i("wlf","dynamicGift.backgroundUrl null is "+robject.toJsonString());

                if (robject.containsKey("backgroundUrl"))
                    animItem.backgroundUrl=robject.getString("backgroundUrl");

                // getNum is assigned to the long fields without a cast, while the int fields
                // narrow it with (int). A number outside the int range therefore does not survive
                // in playRate, align, alignRatio, giftCount, hasBackground or replayTimes.
                if (robject.containsKey("playRate"))
                    animItem.playRate=(int)robject.getNum("playRate");

                if (robject.containsKey("playerName"))
                    animItem.playerName = robject.getString("playerName");

                if (robject.containsKey("align"))
                    animItem.align = (int)robject.getNum("align");

                // Identifier fields (roomId, fromUserId, playerId, giftId) keep the full long
                // value.
                if (robject.containsKey("roomId"))
                    animItem.roomId = robject.getNum("roomId");

                if (robject.containsKey("giftActUrl"))
                    animItem.giftActUrl = robject.getString("giftActUrl");

                if (robject.containsKey("playerHeadUrl"))
                    animItem.playerHeadUrl = robject.getString("playerHeadUrl");

                if (robject.containsKey("threeActionUrl"))
                    animItem.threeActionUrl = robject.getString("threeActionUrl");

                if (robject.containsKey("fromUserId"))
                    animItem.fromUserId = robject.getNum("fromUserId");

                if (robject.containsKey("alignRatio"))
                    animItem.alignRatio = (int)robject.getNum("alignRatio");

                if (robject.containsKey("playerId"))
                    animItem.playerId = robject.getNum("playerId");


                if (robject.containsKey("giftCount"))
                    animItem.giftCount = (int)robject.getNum("giftCount");
                if (robject.containsKey("giftName"))
                    animItem.giftName = robject.getString("giftName");
                if (robject.containsKey("giftId"))
                    animItem.giftId = robject.getNum("giftId");
                if (robject.containsKey("hasBackground"))
                    animItem.hasBackground = (int)robject.getNum("hasBackground");

                if (robject.containsKey("fromUserName"))
                    animItem.fromUserName = robject.getString("fromUserName");
                if (robject.containsKey("fromUserHeadUrl"))
                    animItem.fromUserHeadUrl = robject.getString("fromUserHeadUrl");
                if (robject.containsKey("giftUrl"))
                    animItem.giftUrl = robject.getString("giftUrl");
                if (robject.containsKey("replayTimes"))
                    animItem.replayTimes = (int)robject.getNum("replayTimes");

                // newDynamicUrl is read as a string and parsed again, so it must hold JSON text.
                // For example, the string {"androidDynamicUrl":{"url":"x","showSecond":"2.5"}}
                // gives dynamicUrl "x" and showSecond 2.5. No top-level dynamicUrl key is read
                // anywhere.
                if (robject.containsKey("newDynamicUrl")){
                    JsonValue jvAndroid = JsonParser.parse(robject.getString("newDynamicUrl"));
                    if (jvAndroid != null && jvAndroid instanceof JsonObject){
                        JsonObject jsonObject = (JsonObject)jvAndroid;
                        if (jsonObject != null && jsonObject.containsKey("androidDynamicUrl")){
                            // The androidDynamicUrl value is written back out with toJsonString
                            // and re-parsed. url and showSecond are read only when the result is a
                            // JSON object.
                            JsonValue jvUrl = JsonParser.parse(jsonObject.getJsonValue("androidDynamicUrl").toJsonString());
                            if (jvUrl != null && jvUrl instanceof JsonObject){
                                JsonObject url = (JsonObject)jvUrl;
                                if (url != null){
                                    if (url.containsKey("url"))
                                        animItem.dynamicUrl=url.getString("url");
                                    if (url.containsKey("showSecond")){
                                        // showSecond is taken as a string and converted with
                                        // Double.valueOf. Text such as "abc" throws
                                        // NumberFormatException, which is caught here, so
                                        // showSecond stays 0.0.
                                        String showSecond = url.getString("showSecond");
                                        try {
                                            Double time = Double.valueOf(showSecond);
                                            animItem.showSecond=time;
                                            System.out.println("Is Number!" +time);
                                        } catch (Exception e) {
                                            System.out.println("Is not Number!");
                                        }
                                    }

                                }
                            }
                        }

                    }

                }


                // The item is returned even when none of the known keys were present, with every
                // field at its default.
                return animItem;
            }
        }
        return null;
    }
}

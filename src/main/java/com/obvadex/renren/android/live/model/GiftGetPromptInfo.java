/*
 * Holds one gift-ticket notice and builds it either from server JSON or from a Parcel.
 * pariseJsonArray walks a JsonArray and hands each element to pariseJson. pariseJson rejects any
 * object whose result is not 1. Otherwise it copies each key that is present and leaves the field
 * defaults for keys that are absent. The Parcel constructor and writeToParcel share a fixed field
 * order, so a new field must go in at the same position in both.
 */
package com.obvadex.renren.android.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class GiftGetPromptInfo implements Parcelable {
    public int ticketFromType = 0;//1.普通礼物发送的生效通知 2.礼物抽奖活动赠送的礼品劵生效通知
    public int giftId = 0;//礼物id liveGiftId
    public String giftName = "";//礼物名称
    public int count = 0;//数量
    public long expiredTime = 0;//失效时间
    public String url = "";//礼物小图片
    public int ticketType = 0;//劵的shoptype
    public String actUrl = "";//跳转地址
    public int result = 0;//1.正常礼品劵生效提示 其他情况：不显示
    public String resultMsg = "";//礼品劵的说明文档

    /**
     * Only pariseJson calls this, so outside code gets instances from JSON parsing or from
     * CREATOR.
     */
    private GiftGetPromptInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with ints and strings
     * interleaved and expiredTime as the only long; a mismatch would shift every later read.
     */
    protected GiftGetPromptInfo(Parcel in) {
        ticketFromType = in.readInt();
        giftId = in.readInt();
        giftName = in.readString();
        count = in.readInt();
        expiredTime = in.readLong();
        url = in.readString();
        ticketType = in.readInt();
        actUrl = in.readString();
        result = in.readInt();
        resultMsg = in.readString();
    }

    public static final Creator<GiftGetPromptInfo> CREATOR = new Creator<GiftGetPromptInfo>() {
        @Override
        public GiftGetPromptInfo createFromParcel(Parcel in) {
            return new GiftGetPromptInfo(in);
        }

        @Override
        public GiftGetPromptInfo[] newArray(int size) {
            return new GiftGetPromptInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ticketFromType);
        parcel.writeInt(giftId);
        parcel.writeString(giftName);
        parcel.writeInt(count);
        parcel.writeLong(expiredTime);
        parcel.writeString(url);
        parcel.writeInt(ticketType);
        parcel.writeString(actUrl);
        parcel.writeInt(result);
        parcel.writeString(resultMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty list, never null, for a null array. An element that is null, or whose
     * result is not 1, is skipped, so the list may be shorter than the array. For example, three
     * elements with results 1, 0 and 1 give two entries.
     */
    public static ArrayList<GiftGetPromptInfo> pariseJsonArray(JsonArray array) {
        ArrayList<GiftGetPromptInfo> giftInfos = new ArrayList<>();
        if (null != array) {
            for (int i = 0; i < array.size(); i++) {
                GiftGetPromptInfo giftInfo = pariseJson((JsonObject) array.get(i));
                if (null != giftInfo && 1 == giftInfo.result) {
                    giftInfos.add(giftInfo);
                }
            }
        }
        return giftInfos;

    }

    public static GiftGetPromptInfo pariseJson(JsonObject jsonObject) {
        GiftGetPromptInfo giftInfo = new GiftGetPromptInfo();
        // A null object yields null, and the instance created just above is discarded.
        if (null == jsonObject) {
            return null;
        }

        // Without a result key, result stays 0 and the next check returns null, so only objects
        // that explicitly carry result 1 get through.
        if (jsonObject.containsKey("result")) {
            giftInfo.result = (int) jsonObject.getNum("result");
        }

        if (1 != giftInfo.result) {
            return null;
        }

        if (jsonObject.containsKey("ticketFromType")) {
            giftInfo.ticketFromType = (int) jsonObject.getNum("ticketFromType");
        }
        if (jsonObject.containsKey("giftId")) {
            giftInfo.giftId = (int) jsonObject.getNum("giftId");
        }
        if (jsonObject.containsKey("giftName")) {
            giftInfo.giftName = jsonObject.getString("giftName");
        }

        if (jsonObject.containsKey("count")) {
            giftInfo.count = (int) jsonObject.getNum("count");
        }

        if (jsonObject.containsKey("expiredTime")) {
            giftInfo.expiredTime = jsonObject.getNum("expiredTime");
        }

        if (jsonObject.containsKey("url")) {
            giftInfo.url = jsonObject.getString("url");
        }

        if (jsonObject.containsKey("ticketType")) {
            giftInfo.ticketType = (int) jsonObject.getNum("ticketType");
        }

        if (jsonObject.containsKey("actUrl")) {
            giftInfo.actUrl = jsonObject.getString("actUrl");
        }

        if (jsonObject.containsKey("resultMsg")) {
            giftInfo.resultMsg = jsonObject.getString("resultMsg");
        }

        return giftInfo;
    }
}

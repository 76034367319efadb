/*
 * Describes one gift offered for selection and carries it between Android components as a
 * Parcelable. parseData and parseDataForTest turn a JSON object into a SecretGift only when status
 * is 1 and, for limitType 2, only inside the startTime to endTime window; otherwise they return
 * null. The two parsers differ in which keys they read. The Parcel constructor and writeToParcel
 * must list fields in the same order and types, since a Parcel is read back by position.
 */
package com.obvadex.renren.android.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonObject;

public class SecretGift implements Parcelable{
    public int giftId;
    public String giftName;
    public String tinyUrl;					//礼物图标图片
    public String androidActUrl;
    public String androidBoxActUrl;
    public String iosActUrl;
    public String iosBoxActUrl;
    public int price;
    public int star;
    public int status;
    public int limitType;
    public long startTime;
    public long endTime;
    public long updateTime;
    public long createTime;
    public String playUrl;
    public long showSecond;
    public int isNewGift;
    public String picUrl;			//礼物详情图片
    public int hasBackground;
    public int isVipGift;
    public String giftIcon;
    /**
     * giftCount, giftTicketNum and level are not written by writeToParcel, so a copy rebuilt
     * through CREATOR holds 0 in each.
     */
    public int giftCount;
    public int giftTicketNum;
    public int level;

    /**
     * Private, so instances come only from the parse methods or a Parcel.
     */
    private SecretGift(){

    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods, or every later value shifts.
     */
    protected SecretGift(Parcel in) {
        giftId = in.readInt();
        giftName = in.readString();
        tinyUrl = in.readString();
        androidActUrl = in.readString();
        androidBoxActUrl = in.readString();
        iosActUrl = in.readString();
        iosBoxActUrl = in.readString();
        price = in.readInt();
        star = in.readInt();
        status = in.readInt();
        limitType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        updateTime = in.readLong();
        createTime = in.readLong();
        playUrl = in.readString();
        showSecond = in.readLong();
        isNewGift = in.readInt();
        picUrl = in.readString();
        hasBackground = in.readInt();
        isVipGift = in.readInt();
        giftIcon = in.readString();
    }


    /**
     * Static factory the Android framework uses to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SecretGift> CREATOR = new Creator<SecretGift>() {
        @Override
        public SecretGift createFromParcel(Parcel in) {
            return new SecretGift(in);
        }

        @Override
        public SecretGift[] newArray(int size) {
            return new SecretGift[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(giftId);
        parcel.writeString(giftName);
        parcel.writeString(tinyUrl);
        parcel.writeString(androidActUrl);
        parcel.writeString(androidBoxActUrl);
        parcel.writeString(iosActUrl);
        parcel.writeString(iosBoxActUrl);
        parcel.writeInt(price);
        parcel.writeInt(star);
        parcel.writeInt(status);
        parcel.writeInt(limitType);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeLong(updateTime);
        parcel.writeLong(createTime);
        parcel.writeString(playUrl);
        parcel.writeLong(showSecond);
        parcel.writeInt(isNewGift);
        parcel.writeString(picUrl);
        parcel.writeInt(hasBackground);
        parcel.writeInt(isVipGift);
        parcel.writeString(giftIcon);
    }

    public static SecretGift parseData(JsonObject data) {
        if (data == null) {
            return null;
        }

        int status = (int)data.getNum("status");
        int limitType = (int)data.getNum("limitType");
        long startTime = (long)data.getNum("startTime");
        long endTime = (long)data.getNum("endTime");

        // Gate before building: any status other than 1 rejects outright, and for limitType 2 the
        // gift must be live now. With startTime 1000 and endTime 2000, a current time of 1500
        // passes and 2500 returns null; both bounds are inclusive. The times are compared with
        // System.currentTimeMillis, so they are taken as epoch milliseconds.
        if(status != 1){
            return null;
        }else if(limitType == 2){
            long currTime = System.currentTimeMillis();

            if(currTime < startTime || currTime > endTime){
                return null;
            }
        }

        SecretGift gift = new SecretGift();

        gift.giftId = (int)data.getNum("id");
        gift.giftName = data.getString("name");
        gift.tinyUrl = data.getString("giftTinyPicUrl");
        gift.androidActUrl = data.getString("androidActUrl");
        gift.androidBoxActUrl = data.getString("androidBoxActUrl");
        gift.iosActUrl = data.getString("iosActUrl");
        gift.iosBoxActUrl = data.getString("iosBoxActUrl");
        gift.price = (int)data.getNum("price");
        gift.star = (int)data.getNum("star");
        gift.status = status;
        gift.limitType = limitType;
        gift.startTime = startTime;
        gift.endTime = endTime;
        gift.updateTime = data.getNum("updateTime");
        gift.createTime = data.getNum("createTime");
        gift.playUrl = data.getString("playUrl");
        gift.showSecond = data.getNum("showSecond");
        gift.isNewGift = (int)data.getNum("isNewGift");
        gift.picUrl = data.getString("picUrl");

        // hasBackground is read only when the key exists; otherwise it stays 0.
        if(data.containsKey("hasBackground")){
            gift.hasBackground = (int)data.getNum("hasBackground");
        }

        // The JSON key is vipGift, stored as isVipGift.
        gift.isVipGift = (int)data.getNum("vipGift");
        gift.giftIcon = data.getString("giftIcon");

        return gift;
    }

    public static SecretGift parseDataForTest(JsonObject data) {
        if (data == null) {
            return null;
        }

        data.getNum("type");
        int status = (int)data.getNum("status");
        int limitType = (int)data.getNum("limitType");
        long startTime = (long)data.getNum("startTime");
        long endTime = (long)data.getNum("endTime");

        if(status != 1){
            return null;
        }else if(limitType == 2){
            long currTime = System.currentTimeMillis();

            if(currTime < startTime || currTime > endTime){
                return null;
            }
        }

        SecretGift gift = new SecretGift();

        // Reads a smaller key set: the JSON picUrl fills tinyUrl and actUrl fills androidActUrl.
        // The picUrl field, playUrl, giftIcon and the box and iOS URLs stay null, and createTime,
        // showSecond, isNewGift and hasBackground stay 0.
        gift.giftId = (int)data.getNum("id");
        gift.giftName = data.getString("name");
        gift.tinyUrl = data.getString("picUrl");
        gift.androidActUrl = data.getString("actUrl");
        gift.price = (int)data.getNum("price");
        gift.star = (int)data.getNum("star");
        gift.status = status;
        gift.limitType = limitType;
        gift.startTime = startTime;
        gift.endTime = endTime;
        gift.updateTime = data.getNum("updateTime");
        gift.isVipGift = (int)data.getNum("vipGift");
        return gift;
    }

    
}

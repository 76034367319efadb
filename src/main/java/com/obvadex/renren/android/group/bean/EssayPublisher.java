/*
 * Holds a publisher's identity (id, name, nickname, remark, icon) and their restriction and access
 * levels. It can be passed through a Parcel or stored by greenDAO as a JSON string through
 * EssayPublisherConverter. Both the Parcel constructor and writeToParcel must keep the same field
 * order and types.
 */
package com.obvadex.renren.android.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.common.utils.GsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * desc:生活记录发布者信息-bean
 */
public class EssayPublisher implements Parcelable {
    public EssayPublisher() {
    }

    public long id;

    /**
     * Private with no accessor shown, yet still written to and read from the Parcel alongside the
     * public fields.
     */
    private String name;

    public String nickname;

    public String remark;

    public String icon;

    /**
     * 是否设置了禁言等(对当前用户的禁言)：0-未设置，1-禁止发布作品，2-禁止说话，3-禁止访问空间
     */
    public int is_forbidden;

    /**
     * 互动空间 (0普通权限 1 成员权限)
     */
    public int p_access;

    /**
     * Reads must follow writeToParcel's order exactly: id, name, nickname, remark, icon, then
     * is_forbidden and p_access as ints.
     */
    protected EssayPublisher(Parcel in) {
        id = in.readLong();
        name = in.readString();
        nickname = in.readString();
        remark = in.readString();
        icon = in.readString();
        is_forbidden = in.readInt();
        p_access = in.readInt();
    }

    public static final Creator<EssayPublisher> CREATOR = new Creator<EssayPublisher>() {
        @Override
        public EssayPublisher createFromParcel(Parcel in) {
            return new EssayPublisher(in);
        }

        @Override
        public EssayPublisher[] newArray(int size) {
            return new EssayPublisher[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, with id as a long and the two flags as ints, is the format the Parcel
        // constructor reads back.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeString(icon);
        dest.writeInt(is_forbidden);
        dest.writeInt(p_access);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Keeps the publisher in one database column as JSON through GsonUtils, and rebuilds it the
     * same way.
     */
    public static class EssayPublisherConverter implements PropertyConverter<EssayPublisher, String> {
        @Override
        public EssayPublisher convertToEntityProperty(String databaseValue) {
            return GsonUtils.getInstance().fromJson(databaseValue, EssayPublisher.class);
        }

        @Override
        public String convertToDatabaseValue(EssayPublisher entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }
}

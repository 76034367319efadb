/*
 * Carries a group's display and permission fields (name, icon, state, access, join type, member
 * alias and count, intro). It can be passed through a Parcel or stored by greenDAO as a JSON
 * string through EssayGroupConverter. The Parcel format is positional, so the Parcel constructor
 * and writeToParcel must list the same fields in the same order with the same types. Adding a
 * field means changing both, or every later value is read from the wrong slot.
 */
package com.obvadex.renren.android.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.common.utils.GsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * desc:生活记录群临时信息-bean
 */
public class EssayGroupInfo implements Parcelable {
    public EssayGroupInfo() {
    }


    public long id;

    public String name;
    public String icon;

    /**
     * 状态，1正常
     */
    public int state;

    /**
     * 互动空间权限，[1:公开,2:仅成员可见]
     */
    public int access;

    public int is_forbidden;

    /**
     * 加群方式，1:申请,2:审核
     */
    public int join_type;

    public String member_alias;

    /**
     * 成员数量
     */
    public int member_count;

    public String intro;

    /**
     * Reads id as a long, then the strings and ints in the exact order that writeToParcel writes
     * them.
     */
    protected EssayGroupInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        state = in.readInt();
        access = in.readInt();
        is_forbidden = in.readInt();
        join_type = in.readInt();
        member_alias = in.readString();
        member_count = in.readInt();
        intro = in.readString();
    }

    public static final Creator<EssayGroupInfo> CREATOR = new Creator<EssayGroupInfo>() {
        @Override
        public EssayGroupInfo createFromParcel(Parcel in) {
            return new EssayGroupInfo(in);
        }

        @Override
        public EssayGroupInfo[] newArray(int size) {
            return new EssayGroupInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, and the long/int/string type of each write, is the format the Parcel
        // constructor expects.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(state);
        dest.writeInt(access);
        dest.writeInt(is_forbidden);
        dest.writeInt(join_type);
        dest.writeString(member_alias);
        dest.writeInt(member_count);
        dest.writeString(intro);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Saves the whole group info in one database column as JSON through GsonUtils, and reads it
     * back the same way.
     */
    public static class EssayGroupConverter implements PropertyConverter<EssayGroupInfo, String> {
        @Override
        public EssayGroupInfo convertToEntityProperty(String databaseValue) {
            return GsonUtils.getInstance().fromJson(databaseValue, EssayGroupInfo.class);
        }

        @Override
        public String convertToDatabaseValue(EssayGroupInfo entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }
}

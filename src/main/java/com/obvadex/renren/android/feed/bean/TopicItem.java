/*
 * Represents a topic attached to a feed. It travels between components through a Parcel, with id,
 * text, type and state read and written in one fixed order. The nested converter lets greenDAO
 * keep a whole list of topics in a single string column, writing it with Gson and reading it back
 * through a TypeToken.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.common.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 话题
 */
public class TopicItem implements Parcelable {

    public long id;
    public String text;
    /** 0 a normal topic. */
    public int type;
    /** 1 online, 3 offline. */
    public int state;

    public TopicItem() {
    }

    /**
     * Reads a long, a string and two ints in the order writeToParcel writes them, so both sides
     * must change together.
     */
    protected TopicItem(Parcel in) {
        id = in.readLong();
        text = in.readString();
        type = in.readInt();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeInt(type);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicItem> CREATOR = new Creator<TopicItem>() {
        @Override
        public TopicItem createFromParcel(Parcel source) {
            return new TopicItem(source);
        }

        @Override
        public TopicItem[] newArray(int size) {
            return new TopicItem[size];
        }
    };

    /**
     * greenDAO stores the topic list as one JSON column.
     */
    public static class TopicListConverter implements PropertyConverter<List<TopicItem>, String> {
        @Override
        public List<TopicItem> convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass keeps List<TopicItem> available at runtime despite
            // erasure, so Gson builds TopicItem elements rather than generic maps.
            return GsonUtils.getInstance().fromJson(databaseValue, new TypeToken<List<TopicItem>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<TopicItem> entityProperty) {
            // The resulting string is what convertToEntityProperty later parses back into the
            // list.
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }
}

/*
 * Holds a record with a title, content, id, page id and begin and end times stored as longs, and
 * implements Parcelable so it can travel in an Intent or Bundle.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityEntity implements Parcelable {

    public String title;
    public long begintime;
    public String content;
    public long id;
    public long endtime;
    public long pageId;

    public ActivityEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: title, begintime, content, id,
     * endtime, pageId. Changing one side without the other shifts every later value.
     */
    protected ActivityEntity(Parcel in) {
        title = in.readString();
        begintime = in.readLong();
        content = in.readString();
        id = in.readLong();
        endtime = in.readLong();
        pageId = in.readLong();
    }

    /**
     * Required by Parcelable; rebuilds each instance through the protected Parcel constructor.
     */
    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(begintime);
        dest.writeString(content);
        dest.writeLong(id);
        dest.writeLong(endtime);
        dest.writeLong(pageId);
    }
}

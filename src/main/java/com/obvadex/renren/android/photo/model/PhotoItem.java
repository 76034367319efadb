package com.obvadex.renren.android.photo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvadex.renren.android.photo.photoview.ViewLocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of a feed, album or chat as the photo viewer shows it: its id, owner and post,
 * the big and small urls, the size, its tags and (for the opening animation) where the small
 * picture was on the screen.
 */
public class PhotoItem implements Parcelable {

    public long id;
    public long authorId;
    public long ugcId;
    public String url;
    public String thumbnail;
    public int width;
    public int height;
    public List<PhotoTag> tags;
    public ViewLocationInfo viewInfo;

    /** A tag on the picture: its text, where it points (shares of the picture) and its side. */
    public static class PhotoTag implements Parcelable {
        public String content;
        public int type;
        public float left;
        public float top;

        public PhotoTag() {
        }

        protected PhotoTag(Parcel in) {
            content = in.readString();
            type = in.readInt();
            left = in.readFloat();
            top = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeInt(type);
            dest.writeFloat(left);
            dest.writeFloat(top);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PhotoTag> CREATOR = new Creator<PhotoTag>() {
            @Override
            public PhotoTag createFromParcel(Parcel in) {
                return new PhotoTag(in);
            }

            @Override
            public PhotoTag[] newArray(int size) {
                return new PhotoTag[size];
            }
        };
    }

    public PhotoItem() {
    }

    /** Subclasses read their own fields after these, in the order they write them. */
    protected PhotoItem(Parcel in) {
        id = in.readLong();
        authorId = in.readLong();
        ugcId = in.readLong();
        url = in.readString();
        thumbnail = in.readString();
        width = in.readInt();
        height = in.readInt();
        tags = in.createTypedArrayList(PhotoTag.CREATOR);
        viewInfo = in.readParcelable(ViewLocationInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(authorId);
        dest.writeLong(ugcId);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(tags == null ? new ArrayList<PhotoTag>() : tags);
        dest.writeParcelable(viewInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    /** True when the big (else the small) url names a GIF. */
    public boolean isGif() {
        String u = !TextUtils.isEmpty(url) ? url : thumbnail;
        if (TextUtils.isEmpty(u)) {
            return false;
        }
        int query = u.indexOf('?');
        String path = (query >= 0 ? u.substring(0, query) : u).toLowerCase();
        return path.endsWith(".gif");
    }
}

/*
 * Carries one photo's metadata between Android components as a Parcel: URLs at several sizes,
 * dimensions, file size, owner ids, a caption and a list of image variants. Each class writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in exactly the same order.
 * Its CREATOR rebuilds instances and arrays from a Parcel when the framework asks.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PhotoResult implements Parcelable {

    public String img_tiny;
    public String img_head;
    public String img_main;
    public String img_large;
    public int img_large_height;
    public int img_large_width;
    public long filesize;
    public int height;
    public int width;
    public long photo_id;
    public long album_id;
    public long user_id;
    public String caption;
    /**
     * Each element is flattened through ImagesBean's own writeToParcel.
     */
    public List<ImagesBean> images;

    /**
     * Holds one image variant: its url, type and pixel size. It is parcelled the same way as the
     * outer class.
     */
    public static class ImagesBean implements Parcelable {

        public String url;
        public String type;
        public int width;
        public int height;

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.type);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public ImagesBean() {
        }

        /**
         * Reads fields in the same sequence they were written. Any field added here must be added
         * to writeToParcel at the same position.
         */
        protected ImagesBean(Parcel in) {
            this.url = in.readString();
            this.type = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        /**
         * Android finds this through the public static field named CREATOR, so the name and
         * modifiers must stay.
         */
        public static final Creator<ImagesBean> CREATOR = new Creator<ImagesBean>() {
            @Override
            public ImagesBean createFromParcel(Parcel source) {
                return new ImagesBean(source);
            }

            @Override
            public ImagesBean[] newArray(int size) {
                return new ImagesBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img_tiny);
        dest.writeString(this.img_head);
        dest.writeString(this.img_main);
        dest.writeString(this.img_large);
        dest.writeInt(this.img_large_height);
        dest.writeInt(this.img_large_width);
        dest.writeLong(this.filesize);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeLong(this.photo_id);
        dest.writeLong(this.album_id);
        dest.writeLong(this.user_id);
        dest.writeString(this.caption);
        // writeTypedList also accepts a null list, and createTypedArrayList then reads it back as
        // null.
        dest.writeTypedList(this.images);
    }

    public PhotoResult() {
    }

    /**
     * Restores fields in exactly the order writeToParcel emitted them.
     */
    protected PhotoResult(Parcel in) {
        this.img_tiny = in.readString();
        this.img_head = in.readString();
        this.img_main = in.readString();
        this.img_large = in.readString();
        this.img_large_height = in.readInt();
        this.img_large_width = in.readInt();
        this.filesize = in.readLong();
        this.height = in.readInt();
        this.width = in.readInt();
        this.photo_id = in.readLong();
        this.album_id = in.readLong();
        this.user_id = in.readLong();
        this.caption = in.readString();
        // Rebuilds the list by calling ImagesBean.CREATOR for each element.
        this.images = in.createTypedArrayList(ImagesBean.CREATOR);
    }

    public static final Parcelable.Creator<PhotoResult> CREATOR = new Parcelable.Creator<PhotoResult>() {
        @Override
        public PhotoResult createFromParcel(Parcel source) {
            return new PhotoResult(source);
        }

        @Override
        public PhotoResult[] newArray(int size) {
            return new PhotoResult[size];
        }
    };
}

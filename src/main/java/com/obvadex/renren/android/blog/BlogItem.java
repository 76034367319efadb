/*
 * Holds one piece of a blog post and passes it between components as a Parcelable. Only the id,
 * type, content, changed flag, order, photo id, width and height travel through a Parcel. The URL
 * fields, the large-image fields and fileSize are lost on that path, although the copy constructor
 * keeps all of them except fileSize. equals and hashCode use exactly the parcelled fields, so two
 * items that differ only in URLs compare equal.
 */
package com.obvadex.renren.android.blog;

import android.os.Parcel;
import android.os.Parcelable;

public class BlogItem implements Parcelable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TEXT = 3;

    public long mSourceId;
    public int mSourceType;
    public String mContent;
    public String mLargeUrl;
    /**
     * New items start as changed. When an item is read from a Parcel, the flag is restored from
     * the written int.
     */
    public boolean mChanged = true;
    public int mOrder;
    public int mPhotoId;
    public int mWidth;
    public int mHeight;
    public int mImageLargeWidth;
    public int mImageLargeHeight;
    public boolean mIsContainLargeAndMainUrl;
    public String mMainUrl;
    /** Size of a picked file (bytes); not parcelled. */
    public long fileSize;

    public BlogItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one method without the
     * other corrupts every field after the change.
     */
    public BlogItem(Parcel src) {
        this.mSourceId = src.readLong();
        this.mSourceType = src.readInt();
        this.mContent = src.readString();
        // Booleans travel as an int: 1 means true and any other value means false.
        this.mChanged = src.readInt() == 1;
        this.mOrder = src.readInt();
        this.mPhotoId = src.readInt();
        this.mWidth = src.readInt();
        this.mHeight = src.readInt();
    }

    public BlogItem(BlogItem src) {
        this.mSourceId = src.mSourceId;
        this.mSourceType = src.mSourceType;
        this.mContent = src.mContent;
        this.mLargeUrl = src.mLargeUrl;
        this.mMainUrl = src.mMainUrl;
        this.mImageLargeWidth = src.mImageLargeWidth;
        this.mImageLargeHeight = src.mImageLargeHeight;
        this.mIsContainLargeAndMainUrl = src.mIsContainLargeAndMainUrl;
        this.mChanged = src.mChanged;
        this.mOrder = src.mOrder;
        this.mPhotoId = src.mPhotoId;
        this.mWidth = src.mWidth;
        this.mHeight = src.mHeight;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mSourceId);
        dest.writeInt(this.mSourceType);
        dest.writeString(this.mContent);
        dest.writeInt(this.mChanged ? 1 : 0);
        dest.writeInt(this.mOrder);
        dest.writeInt(this.mPhotoId);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Starts at 17 and multiplies by 31 at each step. The long id is folded to an int by
        // xoring its high and low halves, so 0x100000001 becomes 0.
        result = prime * result + (int) (mSourceId ^ (mSourceId >>> 32));
        result = prime * result + mSourceType;
        result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
        result = prime * result + (mChanged ? 1 : 0);
        result = prime * result + mOrder;
        result = prime * result + mPhotoId;
        result = prime * result + mWidth;
        result = prime * result + mHeight;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlogItem)) {
            return false;
        }
        BlogItem obj = (BlogItem) o;
        // Compares the same eight fields that hashCode mixes, so equal items always have equal
        // hashes. mContent may be null on either side.
        return (mSourceId == obj.mSourceId) &&
                (mSourceType == obj.mSourceType) &&
                (mContent == null ? obj.mContent == null : mContent.equals(obj.mContent)) &&
                (mChanged == obj.mChanged) &&
                (mOrder == obj.mOrder) &&
                (mPhotoId == obj.mPhotoId) &&
                (mWidth == obj.mWidth) &&
                (mHeight == obj.mHeight);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single items and arrays when
     * unparcelling.
     */
    public static final Creator<BlogItem> CREATOR = new Creator<BlogItem>() {

        @Override
        public BlogItem createFromParcel(Parcel source) {
            return new BlogItem(source);
        }

        @Override
        public BlogItem[] newArray(int size) {
            return new BlogItem[size];
        }
    };
}

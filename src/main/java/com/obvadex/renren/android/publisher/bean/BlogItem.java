/*
 * Holds one entry being composed, with a kind code, text, image URLs, sizes, upload state and UI
 * flags. As Serializable it carries every field. As a Parcelable it carries only eight: mSourceId,
 * mSourceType, mContent, mChanged, mOrder, mPhotoId, mWidth and mHeight. equals and hashCode
 * compare exactly those eight fields, so changing that set means updating the parcel read, the
 * parcel write, equals and hashCode together.
 */
package com.obvadex.renren.android.publisher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 创作发布中item 添加内容
 */
public class BlogItem implements Parcelable, Serializable {

    /**
     * Kind codes for an item; nothing in this class reads them or checks mSourceType against them.
     */
    public static final int TYPE_IMAGE = 1; //图片
    public static final int TYPE_VIDEO = 2; //视频
    public static final int TYPE_TEXT = 3; //文字

    public boolean isUploadOver;
    public long fileSize; //文件大小
    // 判断在第一次上传图片之后 ,第二次选择图片 是否需要重新上传
    public boolean mChanged = true;
    public String mMainUrl;
    public String mLargeUrl;
    //这个是原图 的宽高
    public int mWidth;
    public int mHeight;

    public boolean isMove = false;
    public boolean isEditPicMsg = false;
    //当前是否显示删除图标
    public boolean isShowDeleteIcon = false;
    //是否处于编辑页面
    public boolean isEditStatus = false;

    public int mImageLargeWidth;    // mLargeUrl图片的宽
    public int mImageLargeHeight;   // mLargeUrl图片的高

    public boolean mIsContainLargeAndMainUrl;    // 是否含有mainUrl, largeurl

    public String compressPath; //压缩图的地址

    //图片描述内容
    public String imageDescription;

    public BlogItem() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. URLs, fileSize, compressPath, the
     * descriptions and the UI flags come back as defaults, and mChanged is restored from its
     * stored 1 or 0.
     */
    public BlogItem(Parcel in) {
        this.mSourceId = in.readLong();
        this.mSourceType = in.readInt();
        this.mContent = in.readString();
        this.mChanged = in.readInt() == 1 ? true : false;
        this.mOrder = in.readInt();
        this.mPhotoId = in.readInt();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    /**
     * Copies the eight parcelled fields plus both URLs, the large-image size and the URL flag.
     * fileSize, isUploadOver, compressPath, imageDescription, mContentMsg and the edit/move/delete
     * flags keep their defaults.
     */
    public BlogItem(BlogItem item) {
        this.mSourceId = item.mSourceId;
        this.mSourceType = item.mSourceType;
        this.mContent = item.mContent;
        mLargeUrl = item.mLargeUrl;
        mMainUrl = item.mMainUrl;
        mImageLargeWidth = item.mImageLargeWidth;
        mImageLargeHeight = item.mImageLargeHeight;
        mIsContainLargeAndMainUrl = item.mIsContainLargeAndMainUrl;
        mChanged = item.mChanged;
        mOrder = item.mOrder;
        mPhotoId = item.mPhotoId;
        mWidth = item.mWidth;
        mHeight = item.mHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mChanged is stored as the int 1 or 0 because it is written with writeInt.
        dest.writeLong(this.mSourceId);
        dest.writeInt(this.mSourceType);
        dest.writeString(this.mContent);
        dest.writeInt(this.mChanged ? 1 : 0);
        dest.writeInt(this.mOrder);
        dest.writeInt(this.mPhotoId);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    /**
     * 客户端用
     */
    public long mSourceId;
    /**
     * 资源类型
     */
    public int mSourceType;//文本 图片属性标志
    //文本或者图片说明
    public String mContent;
    /**
     * 资源相应的顺序
     */
    public int mOrder;
    /**
     * 照片id（在相册中的id）， 如果是相册中的照片的话， 用来记录相片id
     */
    public int mPhotoId;

    /**
     * 消息字符
     */
    public String mContentMsg;


    /**
     * Rebuilds items through the Parcel constructor, so it restores only the parcelled fields.
     */
    public static final Creator<BlogItem> CREATOR = new Creator<BlogItem>() {
        public BlogItem createFromParcel(Parcel source) {
            return new BlogItem(source);
        }

        public BlogItem[] newArray(int size) {
            return new BlogItem[size];
        }
    };

    @Override
    public int hashCode() {
        // Starts from 17 and folds in the same eight fields as equals, multiplying by 31 each
        // step. The long mSourceId is reduced by XOR of its high and low halves, and a null
        // mContent adds 0.
        int result = 17;
        result = 31 * result + (int) (this.mSourceId ^ (this.mSourceId >>> 32));
        result = 31 * result + this.mSourceType;
        result = 31 * result + (this.mContent == null ? 0 : this.mContent.hashCode());
        result = 31 * result + (this.mChanged ? 1 : 0);
        result = 31 * result + this.mOrder;
        result = 31 * result + this.mPhotoId;
        result = 31 * result + this.mWidth;
        result = 31 * result + this.mHeight;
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

        BlogItem item = (BlogItem) o;
        // Primitive fields are compared first and return early on a mismatch, before the
        // null-aware mContent check. Two items whose contents are both null are therefore equal if
        // everything else matches, and URLs, sizes and flags outside the eight never affect the
        // result.
        boolean flag = this.mSourceId == item
                .mSourceId
                && this.mSourceType == item.mSourceType
                && this.mChanged == item.mChanged
                && this.mOrder == item.mOrder
                && this.mPhotoId == item.mPhotoId
                && this.mWidth == item.mWidth
                && this.mHeight == item.mHeight;
        if (!flag) {
            return false;
        }
        if (this.mContent == null) {
            flag = item.mContent == null;
        } else {
            flag = this.mContent.equals(item.mContent);
        }

        return flag;
    }
}

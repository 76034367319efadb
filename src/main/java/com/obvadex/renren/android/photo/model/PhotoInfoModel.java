/*
 * Mutable photo record that carries paths, ids, sizes, stickers and edit slider values, can be
 * passed between Android components as a Parcelable, and can be copied with a shallow clone.
 * equals and hashCode compare only mPhotoPath, so two records with different edits but the same
 * path are equal and collide in sets and maps. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.obvadex.renren.android.photo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class PhotoInfoModel implements Parcelable, Cloneable {
    /**
     * 相册id
     */
    public String mPhotoAlbumId;
    /**
     * 编辑之后要保存的图片地址，仅仅是一个路径
     */
    public String mEditedToSavePhotoPath;
    /**
     * 编辑之前的图片的地址
     */
    public String mOriginPhotoPath;
    /**
     * 显示图片的地址
     */
    public String mPhotoPath;
    /**
     * 显示的图片的id
     */
    public String mPhotoId;
    /**
     * 图片编辑前是否使用 滤镜的标示（0表示没有使用）
     */
    public String mPhotoFilter;
    /**
     * 保存编辑过程图片的地址（编辑之后可以用来显示的）
     */
    public String mSecondPhotoPath;
    /**
     * 编辑贴图
     */
    public ArrayList<Stamp> mStampList;
    public int mFilterType;
    public String mTagInfo;
    /**
     * 滤镜progress
     */
    public int mFilterProgress = 100;
    /**
     * These defaults hold for the id/path and no-arg constructors; the Parcel constructor
     * overwrites each of them.
     */
    public int mColorTempProgress = 50;
    public int mBrightnessProgress = 50;
    public int mContrastProgress = 50;
    public int mSaturationProgress = 50;
    public int mLightShadowProgress = 50;
    public int mColorFadeProgress = 0;
    public int mSharpenProgress = 0;
    public int mDarkCornerProgress = 0;

    /**
     * 图片的宽度
     */
    public int mPhotoWidth;
    /**
     * 图片的高度
     */
    public int mPhotoHeight;
    public int mPhotoWidthEdit;
    /**
     * 编辑的版本号
     */
    public int mEditVersion;
    /**
     * 相机使用的filter的类型
     */
    public int mCameraFilterType;
    /**
     * 编辑照片对应的Position
     */
    public int mEditPhotoIndex;

    /**
     * The int id is stored as its decimal string, the filter mark starts at "0", and the origin
     * path starts equal to the display path.
     */
    public PhotoInfoModel(int photoId, String photoPath) {
        this.mPhotoId = String.valueOf(photoId);
        this.mPhotoPath = photoPath;
        mPhotoFilter = "0";
        mOriginPhotoPath = mPhotoPath;
    }

    public PhotoInfoModel(String photoId, String photoPath) {
        this.mPhotoId = photoId;
        this.mPhotoPath = photoPath;
        mPhotoFilter = "0";
        mOriginPhotoPath = mPhotoPath;
    }

    /**
     * Leaves every string and the stamp list null, and the numeric fields at their declared
     * defaults.
     */
    public PhotoInfoModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A new field must go at the same
     * position in both, or every later value is read into the wrong field.
     */
    public PhotoInfoModel(Parcel source) {
        mPhotoId = source.readString();
        mPhotoPath = source.readString();
        mPhotoFilter = source.readString();
        mOriginPhotoPath = source.readString();
        mPhotoAlbumId = source.readString();
        // Stamps are restored with the Stamp class loader; a null list written by writeList comes
        // back as null.
        mStampList = source.readArrayList(Stamp.class.getClassLoader());
        mFilterType = source.readInt();
        mTagInfo = source.readString();
        mEditedToSavePhotoPath = source.readString();
        mFilterProgress = source.readInt();
        mPhotoWidth = source.readInt();
        mPhotoHeight = source.readInt();
        mSecondPhotoPath = source.readString();
        mColorTempProgress = source.readInt();
        mBrightnessProgress = source.readInt();
        mContrastProgress = source.readInt();
        mSaturationProgress = source.readInt();
        mLightShadowProgress = source.readInt();
        mColorFadeProgress = source.readInt();
        mSharpenProgress = source.readInt();
        mDarkCornerProgress = source.readInt();
        mCameraFilterType = source.readInt();
        mPhotoWidthEdit = source.readInt();
        mEditVersion = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhotoId);
        dest.writeString(mPhotoPath);
        dest.writeString(mPhotoFilter);
        dest.writeString(mOriginPhotoPath);
        dest.writeString(mPhotoAlbumId);
        dest.writeList(mStampList);
        dest.writeInt(mFilterType);
        dest.writeString(mTagInfo);
        dest.writeString(mEditedToSavePhotoPath);
        dest.writeInt(mFilterProgress);
        dest.writeInt(mPhotoWidth);
        dest.writeInt(mPhotoHeight);
        dest.writeString(mSecondPhotoPath);
        dest.writeInt(mColorTempProgress);
        dest.writeInt(mBrightnessProgress);
        dest.writeInt(mContrastProgress);
        dest.writeInt(mSaturationProgress);
        dest.writeInt(mLightShadowProgress);
        dest.writeInt(mColorFadeProgress);
        dest.writeInt(mSharpenProgress);
        dest.writeInt(mDarkCornerProgress);
        dest.writeInt(mCameraFilterType);
        dest.writeInt(mPhotoWidthEdit);
        dest.writeInt(mEditVersion);
    }

    /**
     * Required by the Parcelable contract; the platform uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<PhotoInfoModel> CREATOR = new Creator<PhotoInfoModel>() {

        @Override
        public PhotoInfoModel[] newArray(int size) {
            return new PhotoInfoModel[size];
        }

        @Override
        public PhotoInfoModel createFromParcel(Parcel source) {
            return new PhotoInfoModel(source);
        }
    };

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the path feeds the hash, matching equals; a null path hashes to 31.
        result = prime * result + ((mPhotoPath == null) ? 0 : mPhotoPath.hashCode());
        return result;
    }

    // 是否相同看图片地址
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a plain PhotoInfoModel, even with
        // the same path.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PhotoInfoModel other = (PhotoInfoModel) obj;
        if (mPhotoPath == null) {
            if (other.mPhotoPath != null) {
                return false;
            }
        } else if (!mPhotoPath.equals(other.mPhotoPath)) {
            return false;
        }
        return true;
    }

    @Override
    public PhotoInfoModel clone() {
        PhotoInfoModel model = null;
        try {
            // Field-by-field copy. Strings are shared and mStampList points to the same list, so
            // changing stamps on the copy changes the original.
            model = (PhotoInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
            // The class implements Cloneable, so Object.clone does not throw here; if it did, this
            // would return a blank model rather than a copy.
            model = new PhotoInfoModel();
        }
        return model;
    }
}

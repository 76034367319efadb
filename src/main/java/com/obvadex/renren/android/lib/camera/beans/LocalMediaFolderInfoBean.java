/*
 * Describes one folder of local media: its path, its name, the path of its first media item, a
 * selection flag and the media list. All of these move through a Parcel. getMediaNum takes its
 * count from the list. The separate mediaNum field is only carried through parceling and toString.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.base.utils.ListUtils;

import java.util.ArrayList;

public class LocalMediaFolderInfoBean implements Parcelable {
    //文件夹地址
    public String fileFolderPath;
    //文件夹名字
    public String fileFolderName;
    //文件夹的第一张图片的地址
    public String firstMediaPath;
    //媒体的个数
    private int mediaNum;

    //当前文件夹包含的媒体列表
    public ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanList;
    //图片是否被选中
    public boolean isCheck = false;

    /**
     * Returns 0 when the list is null or empty, and otherwise its size. mediaNum is not consulted.
     */
    public int getMediaNum() {
        if (ListUtils.isEmpty(mLocalMediaInfoBeanList)) {
            return 0;
        }

        return mLocalMediaInfoBeanList.size();
    }

    @Override
    public String toString() {
        return "LocalMediaFolderInfoBean{" +
                "fileFolderPath='" + fileFolderPath + '\'' +
                ", fileFolderName='" + fileFolderName + '\'' +
                ", firstMediaPath='" + firstMediaPath + '\'' +
                ", mediaNum=" + mediaNum +
                ", mLocalMediaInfoBeanList=" + mLocalMediaInfoBeanList +
                ", isCheck=" + isCheck +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileFolderPath);
        dest.writeString(this.fileFolderName);
        dest.writeString(this.firstMediaPath);
        dest.writeInt(this.mediaNum);
        // writeList stores each element together with its class, so the reader needs a class
        // loader that can resolve LocalMediaInfoBean.
        dest.writeList(this.mLocalMediaInfoBeanList);
        // The flag travels as one byte, 1 for true, and any nonzero byte reads back as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    public LocalMediaFolderInfoBean() {
    }

    protected LocalMediaFolderInfoBean(Parcel in) {
        this.fileFolderPath = in.readString();
        this.fileFolderName = in.readString();
        this.firstMediaPath = in.readString();
        this.mediaNum = in.readInt();
        // A new list is always created here. A folder written with a null list therefore comes
        // back with an empty list instead of null.
        this.mLocalMediaInfoBeanList = new ArrayList<LocalMediaInfoBean>();
        in.readList(this.mLocalMediaInfoBeanList, LocalMediaInfoBean.class.getClassLoader());
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LocalMediaFolderInfoBean> CREATOR = new Parcelable.Creator<LocalMediaFolderInfoBean>() {
        @Override
        public LocalMediaFolderInfoBean createFromParcel(Parcel source) {
            return new LocalMediaFolderInfoBean(source);
        }

        @Override
        public LocalMediaFolderInfoBean[] newArray(int size) {
            return new LocalMediaFolderInfoBean[size];
        }
    };
}

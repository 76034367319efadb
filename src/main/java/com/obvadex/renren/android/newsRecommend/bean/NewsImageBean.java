/*
 * Describes one image attached to a news item: its address, size, checksum, title, share link,
 * pixel dimensions and format. NewsBean's thumbnail and image lists use it, and the Parcelable
 * code lets it travel inside a parcelled NewsBean through CREATOR.
 */
package com.obvadex.renren.android.newsRecommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsImageBean implements Parcelable {


    /**
     * img_type : jpg
     * img_size : / / 图片大小
     * filepath : / / 地址
     * checksum : / / 检验码
     * title : / / 标题
     * shareurl : // 分享地址
     * height : 435 / / 高
     * width : 653 / / 宽
     */

    public String img_type;
    public String img_size;
    public String filepath;
    public String checksum;
    public String title;
    public String shareurl;
    public int height;
    public int width;

    /**
     * img_format : png
     */

    public String img_format;
    public String imgurl;


    /**
     * Returns 0 because the object holds no file descriptors that a Parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight string fields and the two int dimensions in a fixed sequence. height is
     * written before width, and the constructor reads them back in that same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img_type);
        dest.writeString(this.img_size);
        dest.writeString(this.filepath);
        dest.writeString(this.checksum);
        dest.writeString(this.title);
        dest.writeString(this.shareurl);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.img_format);
        dest.writeString(this.imgurl);
    }

    /**
     * Mirrors writeToParcel step by step. If a field is added to one method without the other,
     * every value read after that point shifts into the wrong field.
     */
    protected NewsImageBean(Parcel in) {
        this.img_type = in.readString();
        this.img_size = in.readString();
        this.filepath = in.readString();
        this.checksum = in.readString();
        this.title = in.readString();
        this.shareurl = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.img_format = in.readString();
        this.imgurl = in.readString();
    }

    public static final Parcelable.Creator<NewsImageBean> CREATOR = new Parcelable.Creator<NewsImageBean>() {
        @Override
        public NewsImageBean createFromParcel(Parcel source) {
            return new NewsImageBean(source);
        }

        @Override
        public NewsImageBean[] newArray(int size) {
            return new NewsImageBean[size];
        }
    };
}

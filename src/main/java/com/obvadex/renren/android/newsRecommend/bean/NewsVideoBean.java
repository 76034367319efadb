/*
 * Describes one video attached to a news item: format, checksum, duration, address, transcoding
 * details, frame size, playback url and file size. NewsBean keeps these in videolists, and the
 * Parcelable code carries them inside a parcelled NewsBean.
 */
package com.obvadex.renren.android.newsRecommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsVideoBean implements Parcelable {

    /**
     * video_count : // 视频数量
     * video_format : avi  视频格式
     * checksum : f91af8e34802c913c14f01e3801bfaa8 // 视频检验码
     * duration : 29.42 // 视频时长
     * filepath : // 视频地址
     * shareurl : // 分享连接
     * content : // 视频简介
     * video_code: // 视频转码格式
     * flag:// 转码成功为
     * video_fps:// 转码fps
     * message: walk // 转码message
     * videowidth : 888; // 视频宽
     * videoheight : 500; // 视频高
     * videourl : // 视频url
     * filesize : 45654; // 视频大小
     */

    public long video_count;
    public String video_format;
    public String checksum;
    public float duration;
    public String filepath;
    public String shareurl;
    public String content;
    public String video_code;
    /**
     * Transcoding success marker. Parcel has no boolean write in this code path, so the flag is
     * stored as a single byte.
     */
    public boolean flag;
    public String video_fps;
    public String message;
    public int videowidth;
    public int videoheight;
    public String videourl;
    public int filesize;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence of long, string, float, byte, int and string values.
     * The constructor must read the same types in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.video_count);
        dest.writeString(this.video_format);
        dest.writeString(this.checksum);
        dest.writeFloat(this.duration);
        dest.writeString(this.filepath);
        dest.writeString(this.shareurl);
        dest.writeString(this.content);
        dest.writeString(this.video_code);
        // Encodes true as 1 and false as 0, for example flag true becomes byte 1.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.video_fps);
        dest.writeString(this.message);
        dest.writeInt(this.videowidth);
        dest.writeInt(this.videoheight);
        dest.writeString(this.videourl);
        dest.writeInt(this.filesize);
    }

    protected NewsVideoBean(Parcel in) {
        this.video_count = in.readLong();
        this.video_format = in.readString();
        this.checksum = in.readString();
        this.duration = in.readFloat();
        this.filepath = in.readString();
        this.shareurl = in.readString();
        this.content = in.readString();
        this.video_code = in.readString();
        // Any nonzero byte reads back as true, so a byte of 1 written for true restores true and 0
        // restores false.
        this.flag = in.readByte() != 0;
        this.video_fps = in.readString();
        this.message = in.readString();
        this.videowidth = in.readInt();
        this.videoheight = in.readInt();
        this.videourl = in.readString();
        this.filesize = in.readInt();
    }

    public static final Creator<NewsVideoBean> CREATOR = new Creator<NewsVideoBean>() {
        @Override
        public NewsVideoBean createFromParcel(Parcel source) {
            return new NewsVideoBean(source);
        }

        @Override
        public NewsVideoBean[] newArray(int size) {
            return new NewsVideoBean[size];
        }
    };
}

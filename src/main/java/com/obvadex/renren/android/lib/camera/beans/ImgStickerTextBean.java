/*
 * Text sticker state that is Parcelable, so it can be placed in a Bundle or Intent. Its fields are
 * written and read in one fixed order.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片/视频上的文字贴纸：文字、颜色、是否带背景色、缩放与旋转
 */
public class ImgStickerTextBean implements Parcelable {
    public String content;
    public int color;
    public boolean isBgColor;
    /**
     * Defaults to 1, so a sticker made with the no-arg constructor starts unscaled.
     */
    public float scale = 1f;
    public float route;

    public ImgStickerTextBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, int, byte, float, float. Adding a
     * field means changing both methods in step.
     */
    protected ImgStickerTextBean(Parcel in) {
        content = in.readString();
        color = in.readInt();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        isBgColor = in.readByte() != 0;
        scale = in.readFloat();
        route = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(color);
        dest.writeByte((byte) (isBgColor ? 1 : 0));
        dest.writeFloat(scale);
        dest.writeFloat(route);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<ImgStickerTextBean> CREATOR = new Creator<ImgStickerTextBean>() {
        @Override
        public ImgStickerTextBean createFromParcel(Parcel in) {
            return new ImgStickerTextBean(in);
        }

        @Override
        public ImgStickerTextBean[] newArray(int size) {
            return new ImgStickerTextBean[size];
        }
    };
}

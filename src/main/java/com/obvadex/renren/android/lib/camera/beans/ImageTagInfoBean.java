/*
 * Holds one text tag placed on an image: the side it hangs from, its text, its margins and its
 * width. It writes and reads these through a Parcel in a fixed field order.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTagInfoBean implements Parcelable {
    public ImageTagOrigin mImageTagOrigin;
    //文字内容
    public String text;
    //左距说明
    public float leftMargin = 0;
    public float topMargin = 0;

    public int width;

    public ImageTagInfoBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null origin; otherwise the enum ordinal is stored. Reordering the
        // ImageTagOrigin constants therefore changes how stored parcels decode.
        dest.writeInt(this.mImageTagOrigin == null ? -1 : this.mImageTagOrigin.ordinal());
        dest.writeString(this.text);
        dest.writeFloat(this.leftMargin);
        dest.writeFloat(this.topMargin);
        dest.writeInt(this.width);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    protected ImageTagInfoBean(Parcel in) {
        int tmpMImageTagOrigin = in.readInt();
        this.mImageTagOrigin = tmpMImageTagOrigin == -1 ? null : ImageTagOrigin.values()[tmpMImageTagOrigin];
        this.text = in.readString();
        this.leftMargin = in.readFloat();
        this.topMargin = in.readFloat();
        this.width = in.readInt();
    }

    public static final Creator<ImageTagInfoBean> CREATOR =
            new Creator<ImageTagInfoBean>() {
                @Override
                public ImageTagInfoBean createFromParcel(Parcel source) {
                    return new ImageTagInfoBean(source);
                }

                @Override
                public ImageTagInfoBean[] newArray(int size) {
                    return new ImageTagInfoBean[size];
                }
            };
}

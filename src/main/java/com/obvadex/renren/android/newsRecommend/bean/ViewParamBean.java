/*
 * Holds a view's measured width and height together with the largest x and y coordinates, as four
 * ints that can be passed through a Parcel. The public no-argument constructor lets callers fill
 * the fields directly, and the protected Parcel constructor is used only by CREATOR.
 */
package com.obvadex.renren.android.newsRecommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewParamBean implements Parcelable{
    // 控件的实际宽
    public int width;
    // 控件的实际高
    public int height;
    // 最大X坐标
    public int screenX;
    // 最大Y坐标
    public int screenY;

    /**
     * Leaves all four values at 0 until the caller sets them.
     */
    public ViewParamBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the sequence width, height, screenX, screenY, and the Parcel constructor reads
        // them back in that same sequence.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.screenX);
        dest.writeInt(this.screenY);
    }

    protected ViewParamBean(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.screenX = in.readInt();
        this.screenY = in.readInt();
    }

    public static final Parcelable.Creator<ViewParamBean> CREATOR = new Parcelable.Creator<ViewParamBean>() {
        @Override
        public ViewParamBean createFromParcel(Parcel source) {
            return new ViewParamBean(source);
        }

        @Override
        public ViewParamBean[] newArray(int size) {
            return new ViewParamBean[size];
        }
    };
}

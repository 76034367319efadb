package com.obvadex.renren.android.photo.photoview;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a picture was shown on the screen: the bounds of its view and of the drawn picture
 * inside it (screen coordinates), so a full-screen viewer can open from it and close back to it.
 */
public class ViewLocationInfo implements Parcelable {

    public RectF viewRect = new RectF();
    public RectF imageRect = new RectF();

    public ViewLocationInfo() {
    }

    protected ViewLocationInfo(Parcel in) {
        viewRect = in.readParcelable(RectF.class.getClassLoader());
        imageRect = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(viewRect, flags);
        dest.writeParcelable(imageRect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewLocationInfo> CREATOR = new Creator<ViewLocationInfo>() {
        @Override
        public ViewLocationInfo createFromParcel(Parcel in) {
            return new ViewLocationInfo(in);
        }

        @Override
        public ViewLocationInfo[] newArray(int size) {
            return new ViewLocationInfo[size];
        }
    };
}

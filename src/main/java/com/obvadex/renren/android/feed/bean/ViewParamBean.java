/*
 * Records a view's on-screen rectangle so it can be passed in a Parcel. getViewParamBean takes the
 * position from RenRenPhotoView.getLocation and the size from the view itself to build the
 * rectangle. The rectangle is the only state written to and read from the Parcel.
 */
package com.obvadex.renren.android.feed.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;

/**
 * Describe：用于保存控件的绝对坐标和尺寸信息
 */
public class ViewParamBean implements Parcelable {

    public RectF viewRect;


    /**
     * Protected, so code outside this package and its subclasses gets instances from
     * getViewParamBean or CREATOR.
     */
    protected ViewParamBean() {
    }

    protected ViewParamBean(Parcel in) {
        viewRect = in.readParcelable(RectF.class.getClassLoader());
    }

    public static final Creator<ViewParamBean> CREATOR = new Creator<ViewParamBean>() {
        @Override
        public ViewParamBean createFromParcel(Parcel in) {
            return new ViewParamBean(in);
        }

        @Override
        public ViewParamBean[] newArray(int size) {
            return new ViewParamBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(viewRect, flags);
    }

    public static ViewParamBean getViewParamBean(View view) {
        // A null view gives null instead of a bean. Before layout the width and height are 0,
        // which gives an empty rectangle.
        if(view != null){
            int [] posLocation = new int[2];
            // posLocation receives the left then top of the view. right and bottom add the view's
            // current width and height; for example a 200 by 100 view at 40, 60 gives 40, 60, 240,
            // 160.
            RenRenPhotoView.getLocation(view,posLocation);
            RectF rectF = new RectF();
            rectF.left = posLocation[0];
            rectF.top = posLocation[1];
            rectF.right = rectF.left + view.getWidth();
            rectF.bottom = rectF.top + view.getHeight();
            ViewParamBean viewParamBean = new ViewParamBean();
            viewParamBean.viewRect = rectF;
            return viewParamBean;
        }
        return null;
    }
}

/*
 * Extends ViewParamBean with a video's URL, pixel size and a ViewLocationInfo, and carries them
 * between components as a Parcelable. The parcel constructor and writeToParcel both hand off to
 * the parent first and then handle the four fields in one fixed order, so the two must always
 * change together. getViewParamBean builds an instance that holds only the on-screen rectangle of
 * a FeedItemVideoView.
 */
package com.obvadex.renren.android.newsRecommend.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.feed.bean.ViewParamBean;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.photo.photoview.ViewLocationInfo;
import com.obvadex.renren.android.view.FeedItemVideoView;

/**
 * @PackageName:com.obvadex.renren.android.newsRecommend.bean
 * @ClassName: VideoViewParamBean
 */
public class VideoViewParamBean extends ViewParamBean implements Parcelable {

    public String videoUrl;
    public int videoWidth;
    public int videoHeight;
    public ViewLocationInfo viewInfo;

    public VideoViewParamBean() {
    }

    /**
     * Reads the parent's fields first, then videoUrl, videoWidth, videoHeight and viewInfo, the
     * exact order writeToParcel writes them; any mismatch shifts every later read.
     */
    protected VideoViewParamBean(Parcel in) {
        super(in);
        videoUrl = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        viewInfo = in.readParcelable(ViewLocationInfo.class.getClassLoader());
    }

    public static final Creator<VideoViewParamBean> CREATOR = new Creator<VideoViewParamBean>() {
        @Override
        public VideoViewParamBean createFromParcel(Parcel in) {
            return new VideoViewParamBean(in);
        }

        @Override
        public VideoViewParamBean[] newArray(int size) {
            return new VideoViewParamBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoUrl);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeParcelable(viewInfo, flags);
    }

    /**
     * Returns null for a null view; otherwise only viewRect is filled, and the video fields keep
     * their defaults.
     */
    public static VideoViewParamBean getViewParamBean(FeedItemVideoView videoView) {
        if (videoView != null) {
            RectF rectF = new RectF();
            int[] location = new int[2];
            RenRenPhotoView.getLocation(videoView, location);
            rectF.left = location[0];
            rectF.top = location[1];
            // Example: a view located at (40, 300) and sized 320x180 gives left 40, top 300, right
            // 360, bottom 480.
            rectF.right = rectF.left + videoView.getWidth();
            rectF.bottom = rectF.top + videoView.getHeight();
            VideoViewParamBean viewParamBean = new VideoViewParamBean();
            viewParamBean.viewRect = rectF;
            return viewParamBean;
        } else {
            return null;
        }
    }
}

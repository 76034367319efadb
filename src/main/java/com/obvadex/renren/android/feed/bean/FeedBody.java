/*
 * Holds the content part of a feed entry: title and text, a head image, a link, an image list, a
 * video, a post and group info. Getters for the object and list fields create and keep an empty
 * value on first access, and title and content read back as empty strings when unset. All fields
 * travel through Parcel in one fixed order.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayGroupInfo;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息体 包含视频图片等信息
 */
public class FeedBody implements Parcelable {

    private String title;

    private String content;

    public String head_image;

    public String link;

    private List<PhotoItem> images;

    private VideoItem video;

    private EssayBean post;

    private EssayGroupInfo group;

    public FeedBody() {
    }

    public List<PhotoItem> getImages() {
        if (images == null) images = new ArrayList<>();
        return images;
    }

    public VideoItem getVideo() {
        if (video == null) video = new VideoItem();
        return video;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        // Null reads as an empty string, but the field itself stays null, so it is still written
        // to the parcel as null.
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public EssayBean getPost() {
        if (post == null) post = new EssayBean();
        return post;
    }

    public EssayGroupInfo getGroup() {
        if (group == null) group = new EssayGroupInfo();
        return group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; a null images list is written as length -1 and
        // comes back null, which getImages then turns into an empty list.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.head_image);
        dest.writeString(this.link);
        dest.writeTypedList(this.images);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.post, flags);
        dest.writeParcelable(this.group, flags);
    }

    protected FeedBody(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.head_image = in.readString();
        this.link = in.readString();
        this.images = in.createTypedArrayList(PhotoItem.CREATOR);
        this.video = in.readParcelable(VideoItem.class.getClassLoader());
        this.post = in.readParcelable(EssayBean.class.getClassLoader());
        this.group = in.readParcelable(EssayGroupInfo.class.getClassLoader());
    }

    /**
     * Required by Parcelable to rebuild FeedBody objects and arrays from a Parcel.
     */
    public static final Creator<FeedBody> CREATOR = new Creator<FeedBody>() {
        @Override
        public FeedBody createFromParcel(Parcel source) {
            return new FeedBody(source);
        }

        @Override
        public FeedBody[] newArray(int size) {
            return new FeedBody[size];
        }
    };
}

/*
 * Holds a life record's body: title, header image, content blocks, photo list and video. It can
 * travel in a Parcel and is stored by greenDAO as one JSON string through EssayBodyConverter. The
 * image and video getters create empty values on first use, so callers get a live object, while
 * getContent may return null.
 */
package com.obvadex.renren.android.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.bean.VideoItem;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * desc:生活记录body-bean
 */
public class EssayBody implements Parcelable {
    public EssayBody() {
    }

    public String title;

    public String head_image;

    private List<EssayBlogItem> content;

    private List<PhotoItem> images;

    private VideoItem video;

    /**
     * Reads must follow writeToParcel's order exactly: title, head_image, content (as JSON, since
     * EssayBlogItem is not Parcelable), images, video.
     */
    protected EssayBody(Parcel in) {
        title = in.readString();
        head_image = in.readString();
        content = GsonUtils.getInstance().fromJsonToList(in.readString(), EssayBlogItem.class);
        images = in.createTypedArrayList(PhotoItem.CREATOR);
        video = in.readParcelable(VideoItem.class.getClassLoader());
    }

    public static final Creator<EssayBody> CREATOR = new Creator<EssayBody>() {
        @Override
        public EssayBody createFromParcel(Parcel in) {
            return new EssayBody(in);
        }

        @Override
        public EssayBody[] newArray(int size) {
            return new EssayBody[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(head_image);
        dest.writeString(GsonUtils.getInstance().toJson(content));
        dest.writeTypedList(images);
        dest.writeParcelable(video, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public List<PhotoItem> getImages() {
        // The new list is kept in the field, so anything a caller adds through the returned list
        // stays in this body.
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public VideoItem getVideo() {
        // An empty VideoItem is created and stored when none is present, so it is also what gets
        // parcelled or serialized later.
        if (video == null) {
            video = new VideoItem();
        }
        return video;
    }

    /**
     * Unlike the other getters, there is no default; this is null when no content was ever set or
     * read.
     */
    public List<EssayBlogItem> getContent() {
        return content;
    }

    /**
     * Stores the whole body in a single database column as JSON produced by GsonUtils, and reads
     * it back the same way.
     */
    public static class EssayBodyConverter implements PropertyConverter<EssayBody, String> {
        @Override
        public EssayBody convertToEntityProperty(String databaseValue) {
            return GsonUtils.getInstance().fromJson(databaseValue, EssayBody.class);
        }

        @Override
        public String convertToDatabaseValue(EssayBody entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }
}

/*
 * Carries the tags on one photo, meaning the @ tags and the comment tags with their count, plus a
 * force-update flag, and lets it travel by Java serialization and in Parcels. Both lists go into
 * the Parcel as Serializable objects, so the tag classes must be serializable. getTagsString joins
 * the @ tag names into one space-separated line.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTagItem implements Serializable, Parcelable {
    // 评论标签数量
    public int commentTagCount;
    //    @标签列表
    public ArrayList<AtTag> tagInfoList;
    //    评论标签列表
    public ArrayList<CommentTag> commentTagList;

    public boolean isForceUpdate = false;

    public PhotoTagItem() {
    }

    protected PhotoTagItem(Parcel in) {
        commentTagCount = in.readInt();
        tagInfoList = (ArrayList<AtTag>) in.readSerializable();
        commentTagList = (ArrayList<CommentTag>) in.readSerializable();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isForceUpdate = in.readByte() != 0;
    }

    public static final Creator<PhotoTagItem> CREATOR = new Creator<PhotoTagItem>() {
        @Override
        public PhotoTagItem createFromParcel(Parcel in) {
            return new PhotoTagItem(in);
        }

        @Override
        public PhotoTagItem[] newArray(int size) {
            return new PhotoTagItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentTagCount);
        dest.writeSerializable(tagInfoList);
        dest.writeSerializable(commentTagList);
        dest.writeByte((byte) (isForceUpdate ? 1 : 0));
    }

    /**
     * Prefixes each @ tag's targetName with a space and then drops the first character; for
     * example names A and B build " A B", which becomes "A B". A null list gives the empty string,
     * and an empty list gives the empty string too.
     */
    public String getTagsString() {
        if(tagInfoList != null) {
            StringBuilder sb = new StringBuilder();
            for(AtTag atTag : tagInfoList) {
                sb.append(" " + atTag.targetName);
            }
            if(sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            return sb.toString();
        }
        return "";
    }
}

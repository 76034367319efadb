/*
 * Holds one feed comment and builds lists of comments from a JSON array. writeToParcel and the
 * Parcel constructor move the same eight fields in the same fixed order. Java serialization covers
 * those fields too, while the transient commentSpannable is carried by neither and stays null on a
 * restored copy.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedCommentItem implements Parcelable,Serializable {
    public long commentId;
    public long userId;
    public String userName;
    public String headUrl;
    public int realNameAuthStatus;
    public String content;
    public String imageUrl;
    public long time;

    public transient SpannableStringBuilder commentSpannable;

    public static final Creator<FeedCommentItem> CREATOR = new Creator<FeedCommentItem>() {
        @Override
        public FeedCommentItem createFromParcel(Parcel in) {
            return new FeedCommentItem(in);
        }

        @Override
        public FeedCommentItem[] newArray(int size) {
            return new FeedCommentItem[size];
        }
    };

    public FeedCommentItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same place in both.
     */
    protected FeedCommentItem(Parcel in) {
        commentId = in.readLong();
        userId = in.readLong();
        userName = in.readString();
        headUrl = in.readString();
        realNameAuthStatus = in.readInt();
        content = in.readString();
        imageUrl = in.readString();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(commentId);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(headUrl);
        dest.writeInt(realNameAuthStatus);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeLong(time);
    }

    public static List<FeedCommentItem> parseCommentList(JsonArray jsonArray) {
        // A null array yields a new empty list rather than null, so callers can iterate the result
        // directly.
        if (jsonArray == null) {
            return new ArrayList<FeedCommentItem>();
        }

        int size = jsonArray.size();
        List<FeedCommentItem> commentItemList = new ArrayList<>(size);

        if (size > 0) {
            FeedCommentItem tmpItem;
            JsonObject[] jsonObject = new JsonObject[size];
            jsonArray.copyInto(jsonObject);
            for (int i = 0; i < size; i++) {
                tmpItem = new FeedCommentItem();
                tmpItem.userId = jsonObject[i].getNum("user_id");
                tmpItem.commentId = jsonObject[i].getNum("id");
                tmpItem.userName = jsonObject[i].getString("user_name");
                tmpItem.content = jsonObject[i].getString("content");
                tmpItem.time = jsonObject[i].getNum("time");
                tmpItem.headUrl = jsonObject[i].getString("head_url");
                // The cast narrows the numeric value to int, keeping only its low 32 bits.
                tmpItem.realNameAuthStatus = (int)jsonObject[i].getNum("realnameAuthStatus");
                // Without an imgUrl key the image URL stays null.
                if (jsonObject[i].containsKey("imgUrl")) {
                    tmpItem.imageUrl = jsonObject[i].getString("imgUrl");
                }

                commentItemList.add(tmpItem);
            }
        }

        return commentItemList;
    }
}

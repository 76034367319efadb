/*
 * A photo item that carries album, owner, caption, size, privacy and comment data on top of
 * PhotoItem, and can be built from JSON or passed through a Parcel. Two static parsers read two
 * different JSON key sets into the same fields; each returns null when given null. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, each after
 * the PhotoItem part handled by the superclass.
 */
package com.obvadex.renren.android.photo.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.utils.json.JsonObject;

public class NewsFeedPhotoItem extends PhotoItem implements Parcelable {

	/**
	 * Rebuilds items through the protected Parcel constructor, so that constructor must mirror
	 * writeToParcel exactly.
	 */
	public static final Parcelable.Creator<NewsFeedPhotoItem> CREATOR = new Parcelable.Creator<NewsFeedPhotoItem>() {
		@Override
		public NewsFeedPhotoItem createFromParcel(Parcel in) {
			return new NewsFeedPhotoItem(in);
		}

		@Override
		public NewsFeedPhotoItem[] newArray(int size) {
			return new NewsFeedPhotoItem[size];
		}
	};

	public String albumName;
	public String uName;
	public long time;
	public String describe;
	public String password;
	public int albumType;
	public int privacy;
	public int commentCount;
	public int imageWidth;
	public int imageHeight;
	public LikeData likeData;
	public String userHeadUrl;
	public long uid;
	public long aid;
	public int viewCount;

	public NewsFeedPhotoItem() {
	}

	/**
	 * Reads superclass fields first, then this class's fields in the order writeToParcel writes
	 * them; a change on one side only shifts every later value.
	 */
	protected NewsFeedPhotoItem(Parcel in) {
		super(in);
		aid = in.readLong();
		albumName = in.readString();
		uid = in.readLong();
		uName = in.readString();
		userHeadUrl = in.readString();
		time = in.readLong();
		describe = in.readString();
		password = in.readString();
		albumType = in.readInt();
		privacy = in.readInt();
		imageWidth = in.readInt();
		imageHeight = in.readInt();
		viewCount = in.readInt();
		commentCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass part is written before this class's fields, matching the super(in) call
		// that starts the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeLong(aid);
		dest.writeString(albumName);
		dest.writeLong(uid);
		dest.writeString(uName);
		dest.writeString(userHeadUrl);
		dest.writeLong(time);
		dest.writeString(describe);
		dest.writeString(password);
		dest.writeInt(albumType);
		dest.writeInt(privacy);
		dest.writeInt(imageWidth);
		dest.writeInt(imageHeight);
		dest.writeInt(viewCount);
		dest.writeInt(commentCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Maps the public-page key set, such as pagePhotoId and largeUrl. Unlike parsePhotoItem it
	 * sets no albumType, uName or thumbnail, so those keep their defaults (0 or null).
	 */
	public static NewsFeedPhotoItem parsePublicPagePhotoItem(JsonObject itemObj) {
		NewsFeedPhotoItem photoItem = null;
		if (itemObj != null) {
			photoItem = new NewsFeedPhotoItem();
			photoItem.albumName = itemObj.getString("album_name");
			// getNum's result is narrowed to int here, while aid, id, uid and time keep it whole
			// as long.
			photoItem.imageWidth = (int) itemObj.getNum("largeUrlWidth");
			photoItem.imageHeight = (int) itemObj.getNum("largeUrlHeight");
			photoItem.aid = itemObj.getNum("pageAlbumId");
			photoItem.id = itemObj.getNum("pagePhotoId");
			photoItem.uid = itemObj.getNum("userId");
			photoItem.describe = itemObj.getString("title");
			photoItem.time = itemObj.getNum("time");
			photoItem.privacy = (int) itemObj.getNum("sourceControl");
			photoItem.commentCount = (int) itemObj.getNum("commentCount");

			photoItem.url = itemObj.getString("largeUrl");

			JsonObject likeJson = itemObj.getJsonObject("like");
			// Runs after uid is assigned, because the like data is parsed against this photo's
			// owner id.
			photoItem.likeData = LikeJsonParser.parseLike(likeJson, photoItem.uid);
		}
		return photoItem;
	}

	/**
	 * Maps the regular photo key set, such as id, album_id and caption.
	 */
	public static NewsFeedPhotoItem parsePhotoItem(JsonObject itemObj) {
		NewsFeedPhotoItem photoItem = null;
		if (itemObj != null) {
			photoItem = new NewsFeedPhotoItem();
			photoItem.albumType = (int) itemObj.getNum("album_type");
			photoItem.albumName = itemObj.getString("album_name");
			photoItem.imageWidth = (int) itemObj.getNum("img_origin_width");
			photoItem.imageHeight = (int) itemObj.getNum("img_origin_height");
			photoItem.aid = itemObj.getNum("album_id");
			photoItem.id = itemObj.getNum("id");
			photoItem.uid = itemObj.getNum("user_id");
			photoItem.uName = itemObj.getString("user_name");
			photoItem.describe = itemObj.getString("caption");
			photoItem.time = itemObj.getNum("time");
			photoItem.privacy = (int) itemObj.getNum("sourceControl");
			photoItem.commentCount = (int) itemObj.getNum("comment_count");

			// url takes the original-size image and thumbnail takes img_main.
			photoItem.url = itemObj.getString("img_origin");
			photoItem.thumbnail = itemObj.getString("img_main");

			JsonObject likeJson = itemObj.getJsonObject("like");
			photoItem.likeData = LikeJsonParser.parseLike(likeJson, photoItem.uid);
		}
		return photoItem;
	}

	public static void parsePhotoItem(final Activity activity, FeedBean mItem, View view) {
		if (view != null && view.getParent() != null) {
			if (view.getParent() instanceof NineGridView) {
				NineGridView parent = (NineGridView) view.getParent();
			} else if (view.getParent() instanceof RecyclerView) {
				RecyclerView parent = (RecyclerView) view.getParent();
			}
		}
	}

}

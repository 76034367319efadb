/*
 * Holds one group album photo: its ids, three image URLs, the comment count, a caption and like
 * data. initData fills it from a server JSON object. The Parcelable methods let it be passed
 * between Android components, and TimeAlbumInfo carries lists of it. The like data is stored as a
 * LikeDataImpl so that it can be parceled along with the photo.
 */
package com.obvadex.renren.android.lbsgroup.album.parser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.utils.json.JsonObject;

public class AlbumInfo implements Parcelable {
	public long groupID;// 群组id
	public int photoID;// 图片id
	public int albumID;
	public int ownerID;
	public String tinyURL = ""; // 缩略图
	public String mainURL = ""; // 大图
	public String largeURL = "";// 相册详情页质量图.
	public int commentCount;
	public String photoDesc;//照片描述
	public LikeDataImpl likeData;

	public AlbumInfo() {
	}

	public AlbumInfo(long groupId, int albumId) {
		this.groupID = groupId;
		this.albumID = albumId;
	}

	/**
	 * Overwrites every field from one photo's JSON entry, using the group id given by the caller.
	 * The like data is built by LikeJsonParser from the "like" sub-object and the owner id that
	 * was just read.
	 */
	public void initData(JsonObject json, long groupId) {
		this.groupID = groupId;
		this.photoID = (int) json.getNum("photo_id");
		this.albumID = (int) json.getNum("album_id");
		this.ownerID = (int) json.getNum("owner_id");
		this.tinyURL = json.getString("tiny_url");
		this.mainURL = json.getString("main_url");
		this.largeURL = json.getString("large_url");
		this.commentCount = (int) json.getNum("comment_count");
		this.photoDesc = json.getString("caption");
		// The caption may contain HTML; Html.fromHtml reduces it to plain text. A missing caption
		// becomes "" so later code can use photoDesc without a null check.
		if (photoDesc != null) {
			photoDesc = Html.fromHtml(photoDesc).toString();
		} else {
			photoDesc = "";
		}
		JsonObject likeJson = json.getJsonObject("like");
		this.likeData = LikeJsonParser.parseLike(likeJson,ownerID);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on only one side shifts every value read after it.
	 */
	private AlbumInfo(Parcel source) {
		groupID = source.readLong();
		photoID = source.readInt();
		albumID = source.readInt();
		ownerID = source.readInt();
		tinyURL = source.readString();
		mainURL = source.readString();
		largeURL = source.readString();
		commentCount = source.readInt();
		photoDesc = source.readString();
		// The class loader is passed so the parcelable like data can be resolved when it is read
		// back.
		likeData =  source.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(groupID);
		dest.writeInt(photoID);
		dest.writeInt(albumID);
		dest.writeInt(ownerID);
		dest.writeString(tinyURL);
		dest.writeString(mainURL);
		dest.writeString(largeURL);
		dest.writeInt(commentCount);
		dest.writeString(photoDesc);
		dest.writeParcelable(likeData, flags);
	}
	public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {

		@Override
		public AlbumInfo createFromParcel(Parcel source) {
			return new AlbumInfo(source);
		}

		@Override
		public AlbumInfo[] newArray(int size) {
			return new AlbumInfo[size];
		}
	};

	/**
	 * Wraps any LikeData in a new LikeDataImpl, which keeps the field parcelable.
	 */
	public void setLikeData(LikeData data){
		this.likeData = new LikeDataImpl(data);
	}
	
	@Override
	public String toString() {
		return "albumId:" + this.albumID + "photoID:" + this.photoID
				+ "ownerID:" + ownerID;
	}
	public LikeData getLikeData(){
		return likeData;
	}
}

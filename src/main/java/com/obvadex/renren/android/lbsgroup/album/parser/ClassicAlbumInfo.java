/*
 * A Parcelable holder for one classic group album: its ids, name, description, cover URL, update
 * time and photo count. Its only constructor is private and reads from a Parcel, so the shown code
 * creates instances only through CREATOR.
 */
package com.obvadex.renren.android.lbsgroup.album.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassicAlbumInfo implements Parcelable{
	public long groupID;// 群组id
	public int albumID;
	public int activityID;
	public int ownerID;
	public String albumName = "";
	public String albumDesc = "";
	public String coverUrl = "";
	public String updateData  = "";//更新时间
	public int photoCount;
	/**
	 * Must read in the same order that writeToParcel writes: long, three ints, four strings, then
	 * int. A mismatch misassigns every later field.
	 */
	private ClassicAlbumInfo(Parcel source){
		groupID = source.readLong();
		albumID = source.readInt();
		activityID = source.readInt();
		ownerID = source.readInt();
		albumName = source.readString();
		albumDesc = source.readString();
		coverUrl = source.readString();
		updateData = source.readString();
		photoCount = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(groupID);
		dest.writeInt(albumID);
		dest.writeInt(activityID);
		dest.writeInt(ownerID);
		dest.writeString(albumName);
		dest.writeString(albumDesc);
		dest.writeString(coverUrl);
		dest.writeString(updateData);
		dest.writeInt(photoCount);
	}
	
	public static final Creator<ClassicAlbumInfo> CREATOR = new Creator<ClassicAlbumInfo>() {

		@Override
		public ClassicAlbumInfo[] newArray(int size) {
			return new ClassicAlbumInfo[size];
		}
		
		@Override
		public ClassicAlbumInfo createFromParcel(Parcel source) {
			return new ClassicAlbumInfo(source);
		}
	};
}

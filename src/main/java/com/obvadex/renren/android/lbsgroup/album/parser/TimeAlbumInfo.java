/*
 * Groups album photos under one album: the group and album ids, the album name, the update date
 * and a total count, plus a list of AlbumInfo items. It is parceled with its list, so the whole
 * group can be passed between Android components.
 */
package com.obvadex.renren.android.lbsgroup.album.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimeAlbumInfo implements Parcelable {
	public long groupID; // 群id
	// 相册信息
	public int albumID; // 相册id
	public String albumName = ""; // 相册名称
	public String updateDate = ""; // 更新时间
	public int count;//照片总数
	/**
	 * Starts empty, not null, so callers can add to it at once.
	 */
	public List<AlbumInfo> albumInfoList = new ArrayList<AlbumInfo>();

	public TimeAlbumInfo() {
	}

	private TimeAlbumInfo(Parcel source) {
		groupID = source.readLong();
		albumID = source.readInt();
		albumName = source.readString();
		updateDate = source.readString();
		count = source.readInt();
		// This class's loader resolves the parcelable AlbumInfo elements that writeList stored.
		// The field order must match writeToParcel.
		albumInfoList = source
				.readArrayList(TimeAlbumInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(groupID);
		dest.writeInt(albumID);
		dest.writeString(albumName);
		dest.writeString(updateDate);
		dest.writeInt(count);
		dest.writeList(albumInfoList);
	}

	public static final Creator<TimeAlbumInfo> CREATOR = new Creator<TimeAlbumInfo>() {

		@Override
		public TimeAlbumInfo createFromParcel(Parcel source) {
			return new TimeAlbumInfo(source);
		}

		@Override
		public TimeAlbumInfo[] newArray(int size) {
			return new TimeAlbumInfo[size];
		}
	};
}

/*
 * Parcelable holder for a photo id and three image URLs; the class has no JSON parser, so callers
 * set its fields directly.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalPhotoData implements Parcelable {

	public long photoId;
	public String headUrl;
	public String mainUrl;
	public String largeUrl;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads photoId, headUrl, mainUrl and largeUrl in this exact order, so
		// both sides must change together.
		dest.writeLong(photoId);
		dest.writeString(headUrl);
		dest.writeString(mainUrl);
		dest.writeString(largeUrl);
	}

	public static final Parcelable.Creator<LocalPhotoData> CREATOR = new Creator<LocalPhotoData>() {

		@Override
		public LocalPhotoData createFromParcel(Parcel source) {
			LocalPhotoData data = new LocalPhotoData();
			data.photoId = source.readLong();
			data.headUrl = source.readString();
			data.mainUrl = source.readString();
			data.largeUrl = source.readString();
			return data;
		}

		@Override
		public LocalPhotoData[] newArray(int size) {
			return new LocalPhotoData[size];
		}
	};

}

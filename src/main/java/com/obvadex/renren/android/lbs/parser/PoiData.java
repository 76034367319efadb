/*
 * Parcelable summary of one point of interest: id, name, coordinates, distance, marker, event
 * count and one nested EventInfoListData.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiData implements Parcelable {

	public String pid;
	public String poiName;
	public double latitude;
	public double longitude;
	public double distance;
	public int poiMark;
	public int eventCount;
	public EventInfoListData poiEventInfoList;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pid);
		dest.writeString(poiName);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(distance);
		dest.writeInt(poiMark);
		dest.writeInt(eventCount);
		// The nested event info is written as a Parcelable together with its class name, so it may
		// be null; createFromParcel reads it back with EventInfoListData's class loader.
		dest.writeParcelable(poiEventInfoList, flags);
	}

	public static final Parcelable.Creator<PoiData> CREATOR = new Creator<PoiData>() {

		@Override
		public PoiData createFromParcel(Parcel source) {
			// Reads follow the write order: two strings, three doubles, two ints, then the nested
			// object.
			PoiData data = new PoiData();
			data.pid = source.readString();
			data.poiName = source.readString();
			data.latitude = source.readDouble();
			data.longitude = source.readDouble();
			data.distance = source.readDouble();
			data.poiMark = source.readInt();
			data.eventCount = source.readInt();
			data.poiEventInfoList = source
					.readParcelable(EventInfoListData.class.getClassLoader());
			return data;
		}

		@Override
		public PoiData[] newArray(int size) {
			return new PoiData[size];
		}
	};

}

/*
 * Parcelable record of a trade-related place: address, name, id, coordinates, distance, picture
 * URLs, visit counts, a friend list, a default logo and flags for activity, order, coupon and
 * group buy. The class has no parser, so callers assign its fields directly.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PoiTradeData implements Parcelable {

	public String address;
	public String name;
	public String pid;
	public double latitude;
	public double longitude;
	public double distance;
	public int poiMark;
	public int forwardType;
	public String bigPicture;
	public String smallPicture;
	public int totalVisited;
	public int friendVisitedCount;
	public ArrayList<FriendVisitedData> friendVisitedList;
	public boolean hasActivity;
	public boolean hasOrder;
	public boolean hasCoupon;
	public boolean hasGroupbuy;
	public String defaultLogo;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The thirteen values written here are read back in the same order by createFromParcel:
		// three strings, three doubles, two ints, two strings, two ints, then defaultLogo.
		dest.writeString(address);
		dest.writeString(name);
		dest.writeString(pid);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(distance);
		dest.writeInt(poiMark);
		dest.writeInt(forwardType);
		dest.writeString(bigPicture);
		dest.writeString(smallPicture);
		dest.writeInt(totalVisited);
		dest.writeInt(friendVisitedCount);
		dest.writeString(defaultLogo);
	}

	public static final Parcelable.Creator<PoiTradeData> CREATOR = new Creator<PoiTradeData>() {

		@Override
		public PoiTradeData createFromParcel(Parcel source) {
			PoiTradeData data = new PoiTradeData();
			data.address = source.readString();
			data.name = source.readString();
			data.pid = source.readString();
			data.latitude = source.readDouble();
			data.longitude = source.readDouble();
			data.distance = source.readDouble();
			data.poiMark = source.readInt();
			data.forwardType = source.readInt();
			data.bigPicture = source.readString();
			data.smallPicture = source.readString();
			data.totalVisited = source.readInt();
			data.friendVisitedCount = source.readInt();
			data.defaultLogo = source.readString();
			return data;
		}

		@Override
		public PoiTradeData[] newArray(int size) {
			return new PoiTradeData[size];
		}
	};
}

/*
 * Carries a group-buy offer's original and current price as strings; parser fills them from JSON,
 * and the Parcel methods write and read originalPrice then currentPrice in that order.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonObject;

public class GroupData implements Parcelable {

	public String originalPrice;
	public String currentPrice;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(originalPrice);
		dest.writeString(currentPrice);
	}

	public static final Parcelable.Creator<GroupData> CREATOR = new Creator<GroupData>() {

		@Override
		public GroupData createFromParcel(Parcel source) {
			GroupData data = new GroupData();
			data.originalPrice = source.readString();
			data.currentPrice = source.readString();
			return data;
		}

		@Override
		public GroupData[] newArray(int size) {
			return new GroupData[size];
		}
	};

	/**
	 * Prices are copied as strings with no numeric conversion; a missing key leaves the field
	 * null, and an instance is returned even when neither key exists.
	 */
	public static GroupData parser(JsonObject object) {
		GroupData data = new GroupData();
		if (object.containsKey("originalPrice")) {
			data.originalPrice = object.getString("originalPrice");
		}
		if (object.containsKey("currentPrice")) {
			data.currentPrice = object.getString("currentPrice");
		}
		return data;
	}
}

/*
 * Holds one friend entry of name, head image URL and id. parser fills it from JSON, setting each
 * field only when its key exists. writeToParcel and createFromParcel handle userName and then
 * userHeadUrl in the same order.
 */
package com.obvadex.renren.android.lbs.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonObject;

public class FriendVisitedData implements Parcelable {

	public String userName;
	public String userHeadUrl;
	public long userId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(userHeadUrl);
	}

	public static final Parcelable.Creator<FriendVisitedData> CREATOR = new Creator<FriendVisitedData>() {

		@Override
		public FriendVisitedData createFromParcel(Parcel source) {
			FriendVisitedData data = new FriendVisitedData();
			data.userName = source.readString();
			data.userHeadUrl = source.readString();
			return data;
		}

		@Override
		public FriendVisitedData[] newArray(int size) {
			return new FriendVisitedData[size];
		}
	};

	/**
	 * Missing keys leave null strings and a userId of 0, and an object is returned even for an
	 * empty JSON object.
	 */
	public static FriendVisitedData parser(JsonObject object) {
		FriendVisitedData friend = new FriendVisitedData();
		if (object.containsKey("userName")) {
			friend.userName = object.getString("userName");
		}
		if (object.containsKey("userHeadUrl")) {
			friend.userHeadUrl = object.getString("userHeadUrl");
		}
		if (object.containsKey("userId")) {
			friend.userId = object.getNum("userId");
		}
		return friend;
	}

}

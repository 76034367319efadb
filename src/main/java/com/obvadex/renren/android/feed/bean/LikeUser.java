/*
 * Holds one user in a like list, shown as an avatar, and moves it three ways: across Android
 * Parcels, into a database column as a JSON string through LikeListConverter, and into list
 * adapters through a fixed view type. The parcel constructor reads fields in the same order
 * writeToParcel writes them, so a new field must be added at the same position in both.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.utils.GsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 喜欢列表
 * <p>
 * 点赞列表头像
 */
public class LikeUser implements Parcelable, ItemViewType {
	public long uid;
	public String icon_url;
	public long liked_id;
	public long liked_status;
	/**
	 * 点赞时间
	 */
	public long liked_time;
	public int liked_type;
	
	private FeedPublisher publisher;
	
	protected LikeUser(Parcel in) {
		uid = in.readLong();
		icon_url = in.readString();
		liked_id = in.readLong();
		liked_status = in.readLong();
		liked_time = in.readLong();
		liked_type = in.readInt();
		// A publisher written as null reads back as null, which getPublisher later replaces.
		publisher = in.readParcelable(FeedPublisher.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uid);
		dest.writeString(icon_url);
		dest.writeLong(liked_id);
		dest.writeLong(liked_status);
		dest.writeLong(liked_time);
		dest.writeInt(liked_type);
		dest.writeParcelable(publisher, flags);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<LikeUser> CREATOR = new Creator<LikeUser>() {
		@Override
		public LikeUser createFromParcel(Parcel in) {
			return new LikeUser(in);
		}
		
		@Override
		public LikeUser[] newArray(int size) {
			return new LikeUser[size];
		}
	};
	
	/**
	 * Creates an empty FeedPublisher on the first call when none was set or parcelled and keeps
	 * it, so callers never get null and later calls return the same object.
	 */
	public FeedPublisher getPublisher() {
		if (publisher == null) {
			publisher = new FeedPublisher();
		}
		return publisher;
	}
	
	public LikeUser() {
	}
	
	@Override
	public int getItemViewType() {
		// Returns 108 for every instance, so all LikeUser rows share one view type.
		return 108;
	}
	
	/**
	 * Stores a whole List<LikeUser> in one column as JSON and parses it back; both directions go
	 * through the shared GsonUtils instance.
	 */
	public static class LikeListConverter implements PropertyConverter<List<LikeUser>, String> {
		@Override
		public List<LikeUser> convertToEntityProperty(String databaseValue) {
			return GsonUtils.getInstance().fromJsonToList(databaseValue, LikeUser.class);
		}
		
		@Override
		public String convertToDatabaseValue(List<LikeUser> entityProperty) {
			return GsonUtils.getInstance().toJson(entityProperty);
		}
	}
}

/*
 * Holds a stamp category's id and display name, and lets it travel in a Parcel between Android
 * components. The ids 0, -1 and -2 mark special categories and -99 marks an invalid one. The two
 * name constants are read from string resources through the application context when the class is
 * first loaded.
 */
package com.obvadex.renren.android.publisher.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class StampCategoryInfo implements Parcelable {
	
	public static final int CATEGORY_ID_THEME = 0;
	
	public static final int CATEGORY_ID_OFTEN = -1;
	
	public static final int CATEGORY_ID_HOT = -2;
	
	public static final int CATEGORY_ID_INVALID = -99;
	
	public final static String CATEGORY_NAME_OFTEN = RenrenApplication.getContext().getString(R.string.category_name_my);
	
	public final static String CATEGORY_NAME_THEME = RenrenApplication.getContext().getString(R.string.category_name_theme);
	
	public long categoryId;
	
	public String categoryName;
	
	public StampCategoryInfo(long categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them: the id as a long, then the
	 * name.
	 */
	protected StampCategoryInfo(Parcel in) {
		this.categoryId = in.readLong();
		this.categoryName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeLong(this.categoryId);
		out.writeString(this.categoryName);
	}
	
	/**
	 * Required by Parcelable to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<StampCategoryInfo> CREATOR = new Parcelable.Creator<StampCategoryInfo>() {

		@Override
		public StampCategoryInfo createFromParcel(Parcel source) {
			return new StampCategoryInfo(source);
		}

		@Override
		public StampCategoryInfo[] newArray(int size) {
			return new StampCategoryInfo[size];
		}
	};

}

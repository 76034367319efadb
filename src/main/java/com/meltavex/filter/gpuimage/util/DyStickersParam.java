/*
 * Carries one dynamic sticker's decode configuration (main resource name, count and size,
 * reference point values, an optional background resource and a music file name) and passes it
 * between Android components as a Parcelable. Three constructors fill the fields, writeToParcel
 * flattens them, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * the same order.
 */
package com.meltavex.filter.gpuimage.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class DyStickersParam implements Parcelable{
	//decode stickers configuration
	public String type;
	int resNum = 0;
	int resWidth = 0;
	int resHeight = 0;
	public String resName;
	float[] refPointsArray;
	int ptsNum = 0;
	public boolean ifHasBackground = false;
	int backgroundResNum = 0;
	int bkResWidth = 0;
	int bkResHeight = 0;
	public String bkName;
	public String musicFile;
	/**
	 * Builds a sticker without a background: the flag is false and the background count 0, while
	 * the background size, name and music stay at zero or null. A null point array is only logged,
	 * so the field stays null.
	 */
	public DyStickersParam(String type, int resNum, int resWidth,
			int resHeight, String resName, float[] refPtsFloatArray, int ptsNum) {
		this.type = type;
		this.resNum = resNum;
		this.resWidth = resWidth;
		this.resHeight = resHeight;
		this.resName = resName;
		this.ptsNum = ptsNum;
		if(refPtsFloatArray != null)
		{
			this.refPointsArray = refPtsFloatArray;
		}
		else
		{
			Log.e("DyStickersParam", "refPtsFloatArray is null");
		}
		this.ifHasBackground = false;
		this.backgroundResNum = 0;
	}
	/**
	 * Sets every field from its argument, including a null point array, which is only logged.
	 */
	public DyStickersParam(String type, int resNum, int resWidth,
			int resHeight, String resName, float[] refPtsFloatArray, int ptsNum, boolean ifHasBackground,
			int backgroundResNum, int bkResWidth, int bkResHeight, String bkName, String musicFile) {
		this.type = type;
		this.resNum = resNum;
		this.resWidth = resWidth;
		this.resHeight = resHeight;
		this.resName = resName;
		this.refPointsArray = refPtsFloatArray;
		if(refPtsFloatArray != null)
		{
			this.refPointsArray = refPtsFloatArray;
		}
		else
		{
			Log.e("DyStickersParam", "refPtsFloatArray is null");
		}
		this.ptsNum = ptsNum;
		this.ifHasBackground = ifHasBackground;
		this.backgroundResNum = backgroundResNum;
		this.bkResWidth = bkResWidth;
		this.bkResHeight = bkResHeight;
		this.bkName = bkName;
		this.musicFile = musicFile;
	}

	/**
	 * Sets only the type; counts and sizes keep their zero defaults, and the strings and the point
	 * array stay null.
	 */
	public DyStickersParam(String type) {
		super();
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(resNum);
		dest.writeInt(resWidth);
		dest.writeInt(resHeight);
		dest.writeString(resName);
		dest.writeFloatArray(refPointsArray);
		dest.writeInt(ptsNum);
		// The boolean travels as an int, 1 for true and 0 for false; the reader treats any nonzero
		// value as true.
		dest.writeInt(ifHasBackground?1:0);
		dest.writeInt(backgroundResNum);
		dest.writeInt(bkResWidth);
		dest.writeInt(bkResHeight);
		dest.writeString(bkName);
		dest.writeString(musicFile);
	}

	public DyStickersParam(Parcel in){
		super();
		type = in.readString();
		resNum = in.readInt();
		resWidth = in.readInt();
		resHeight = in.readInt();
		resName = in.readString();
		// createFloatArray reads back an array of the written length, or null if null was written.
		refPointsArray = in.createFloatArray();
		ptsNum = in.readInt();
		if(in.readInt() == 0){
			ifHasBackground = false;
		}else{
			ifHasBackground = true;
		}
		backgroundResNum = in.readInt();
		bkResWidth = in.readInt();
		bkResHeight = in.readInt();
		bkName = in.readString();
		musicFile = in.readString();
	}


	@Override
	public String toString() {
		return "DyStickersParam [type=" + type + ", resNum=" + resNum
				+ ", resWidth=" + resWidth + ", resHeight=" + resHeight
				+ ", resName=" + resName + ", "
				+ ", refPointsArray=" + Arrays.toString(refPointsArray)
				+ ", ptsNum=" + ptsNum + ", ifHasBackground=" + ifHasBackground
				+ ", backgroundResNum=" + backgroundResNum + ", bkResWidth="
				+ bkResWidth + ", bkResHeight=" + bkResHeight + ", bkName="
				+ bkName + ", musicFile=" + musicFile + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel readers use this static field to rebuild instances; createFromParcel defers to the
	 * Parcel constructor, and newArray only allocates an empty array of the requested size.
	 */
	public static final Creator<DyStickersParam> CREATOR = new Creator<DyStickersParam>() {

		public DyStickersParam createFromParcel(Parcel source) {
			return new DyStickersParam(source);
		}

		public DyStickersParam[] newArray(int size) {
			return new DyStickersParam[size];
		}
	};
	
}

/*
 * Holds the settings of one dynamic sticker and carries them across a Parcel. The settings are the
 * type, the frame count, size and name of the main resource, the reference points, an optional
 * background resource and a music file. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. The boolean background flag travels as an int, 1 for true and 0 for
 * false. CREATOR builds instances through the Parcel constructor.
 */
package com.meltavex.filter.gpuimage.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class DyStickerConfig implements Parcelable {
	public String type;
	int resNum = 0;
	int resWidth = 0;
	int resHeight = 0;
	public String resName;
	int ptsNum = 0;
	/**
	 * Reference points stored flat as x,y pairs, so ptsNum points need 2*ptsNum values, e.g. two
	 * points need four floats.
	 */
	float[] refPointsArray;
	public boolean ifHasBackground = false;
	int backgroundResNum = 0;
	int bkResWidth = 0;
	int bkResHeight = 0;
	public String bkName;
	public String musicFile;

	public DyStickerConfig(Parcel in)
	{
		type = in.readString();
		resNum = in.readInt();
		resWidth = in.readInt();
		resHeight = in.readInt();
		resName = in.readString();
		
		// Reads the float array of x,y pairs as written, or null if a null array was written.
		refPointsArray = in.createFloatArray();
		
		// Read after the array because writeToParcel writes the array before ptsNum; swapping them
		// would shift every later field.
		ptsNum = in.readInt();
		// Any nonzero value counts as true.
		if (in.readInt() == 0) {
			ifHasBackground = false;
		}
		else {
			ifHasBackground = true;
		}
		backgroundResNum = in.readInt();
		bkResWidth = in.readInt();
		bkResHeight = in.readInt();
		bkName = in.readString();
		musicFile = in.readString();
	}
	public DyStickerConfig(String type, int resNum, int resWidth, int resHeight, String resName, float[] refPtsFloatArray, int ptsNum,
			boolean ifHasBackground, int backgroundResNum, int bkResWidth, int bkResHeight, String bkName, String musicFile) {
		this.type = type;
		this.resNum = resNum;
		this.resWidth = resWidth;
		this.resHeight = resHeight;
		this.resName = resName;
		// When null, refPointsArray keeps its default null and the object is still built;
		// writeFloatArray then writes it as a null array.
		if (refPtsFloatArray != null) {
			this.refPointsArray = refPtsFloatArray;
		}
		else {
			Log.e("DyStickerConfig", "refPtsFloatArray is null");
		}
		this.ptsNum = ptsNum;
		this.ifHasBackground = ifHasBackground;
		this.backgroundResNum = backgroundResNum;
		this.bkResWidth = bkResWidth;
		this.bkResHeight = bkResHeight;
		this.bkName = bkName;
		this.musicFile = musicFile;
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
		if (ifHasBackground) {
			dest.writeInt(1);
		}
		else {
			dest.writeInt(0);
		}
		dest.writeInt(backgroundResNum);
		dest.writeInt(bkResWidth);
		dest.writeInt(bkResHeight);
		dest.writeString(bkName);
		dest.writeString(musicFile);
	}

	public static final Parcelable.Creator<DyStickerConfig> CREATOR = new Parcelable.Creator<DyStickerConfig>() {

		@Override
		public DyStickerConfig createFromParcel(Parcel source) {
			return new DyStickerConfig(source);
		}

		@Override
		public DyStickerConfig[] newArray(int size) {
			return new DyStickerConfig[size];
		}
	};
	

	
	@Override
	public String toString() {
		return "DyStickerConfig [type=" + type + ", resNum=" + resNum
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
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

}

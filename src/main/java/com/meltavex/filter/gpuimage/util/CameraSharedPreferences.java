/*
 * Stores a few camera settings as strings in the shared preferences file camera_setting, opened in
 * multi-process mode. Face points are joined into one comma-separated string. The integer settings
 * are written as decimal text and parsed back on read, defaulting to 0. Each write commits at
 * once.
 */
package com.meltavex.filter.gpuimage.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraSharedPreferences {
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	public CameraSharedPreferences(Context context)
	{
		// With a null context both fields stay null, so any later call throws
		// NullPointerException.
		if (context != null) {
			mSharedPreferences = context.getSharedPreferences("camera_setting", Context.MODE_MULTI_PROCESS);
			mEditor = mSharedPreferences.edit();
		}
	}
		
	public void insetCameraFace(float[] mFacePts)
	{
		if (mFacePts != null && mFacePts.length > 0) {
			StringBuffer str = new StringBuffer();
			// Each value is followed by a comma, so {1.5, 2.0} is stored as "1.5,2.0," with a
			// trailing comma.
			for (float tmp : mFacePts) {
				str.append(tmp + ",");
			}
			mEditor.putString("face_data", str.toString()).commit();
		}
		else {
			mEditor.putString("face_data", "").commit();
		}
	}
	public String getCameraFace() {
		return mSharedPreferences.getString("face_data", "");
	}
	public void delCameraFace()
	{
		
		mEditor.putString("face_data", "").commit();
	}
	
	public void insertRandomNum(int randNum) {
		mEditor.putString("random", ""+randNum).commit();
	}
	
	public int getRandomNum() {
		// Integer.valueOf throws NumberFormatException if the stored text is not an integer.
		return Integer.valueOf(mSharedPreferences.getString("random", "0"));
	}
	
	public void insertHatOpen(int hatOpen) {
		mEditor.putString("hat", ""+hatOpen).commit();
	}
	
	public int getHatOpen() {
		return Integer.valueOf(mSharedPreferences.getString("hat", "0"));
	}
	
	public void insertIfImageIs11(int ifImageIs11) {
		mEditor.putString("IfImageIs11", ""+ifImageIs11).commit();
	}
	
	public int getIfImageIs11() {
		return Integer.valueOf(mSharedPreferences.getString("IfImageIs11", "0"));
	}

}

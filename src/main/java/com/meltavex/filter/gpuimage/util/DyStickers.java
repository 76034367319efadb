/*
 * Holds the state of one dynamic sticker and drives FFMpegManager decoding of its main resource
 * and optional background. The constructor flag chooses between the playback calls and the save
 * calls. setDyStickersParam stops any running decode, clears the pixel arrays and maps the type
 * string with getType. It then either zeroes everything, sets up the background alone, or sets up
 * the main resource and possibly the background. Each resource it sets up gets an ARGB_8888
 * bitmap, a width-times-height int array and a started decode. getDyStickersParam turns the
 * current state back into a DyStickersParam, and unitDyStickersParam stops decoding and drops the
 * arrays.
 */
package com.meltavex.filter.gpuimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.videoaudio.sdk.FFMpegManager;

public class DyStickers {
	/**
	 * Pixel buffer for one main-resource frame, resWidth*resHeight ints; null until a main
	 * resource is set up and after any stop.
	 */
	public int[] data = null;
	public int resWidth = 0;
	public int resHeight = 0;
	public Bitmap resPngBitmap;
	public String bkName;
	public String resName;
	public int resTotalFrameNum = 0;
    public int bkResTotalFrameNum = 0;
	public PointF[] refPointsArray = new PointF[3];
	public DynamicStickersType resType = DynamicStickersType.NO_STICKER;
	
	boolean ifHasBackground = false;//是否需要背景
	/**
	 * Background counterpart of data, bkResWidth*bkResHeight ints, null when no background is set
	 * up.
	 */
	public int[] bk_data = null;
	public int bkResWidth = 0;
	public int bkResHeight = 0;
	public Bitmap bkResPngBitmap;
	
	private Context mContext;
	
	/**
	 * True selects the FFMpegManager save calls, false the play calls, in every start and stop
	 * below.
	 */
	private boolean mbSave = false;
	
	public DyStickers(Context context, boolean bSave) {		
		mContext = context;
		refPointsArray[0] = new PointF(0, 0);
		refPointsArray[1] = new PointF(0, 0);
		refPointsArray[2] = new PointF(0, 0);
		mbSave = bSave;
	}
	public PointF[] getRefPointsArray(){
		return refPointsArray;
	}

	public Bitmap getResPngBitmap() {
		return resPngBitmap;
	}
	
	public Bitmap getBkResPngBitmap() {
		return bkResPngBitmap;
	}

	public int[] getData() {
		return data;
	}
	public int[] getBkData() {
		return bk_data;
	}

	public int getResWidth() {
		return resWidth;
	}
	public int getBkResWidth() {
		return bkResWidth;
	}

	public int getResHeight() {
		return resHeight;
	}
	public int getBkResHeight() {
		return bkResHeight;
	}


	public int getResTotalFrameNum() {
		return resTotalFrameNum;
	}
	public int getBkResTotalFrameNum() {
		return bkResTotalFrameNum;
	}

	public void setResTotalFrameNum(int resTotalFrameNum) {
		this.resTotalFrameNum = resTotalFrameNum;
	}

	public void setRefPointsArray(PointF[] refPointsArray) {
		this.refPointsArray = refPointsArray;
	}

	
	/**
	 * Replaces the reference points with fixed values for four filter types; any other type
	 * returns and leaves them unchanged. The third point is (0,0) for all but R001.
	 */
	public void testDynamicStickerInit(FilterType type) {
		PointF[] pointArray = new PointF[3];
		switch (type) {
		case R001:
			pointArray[0] = new PointF(50, -100);
			pointArray[1] = new PointF(150, -100);
			pointArray[2] = new PointF(100, 50);
			break;
		case R101:
			pointArray[0] = new PointF(182, 30);
			pointArray[1] = new PointF(252, 30);
			pointArray[2] = new PointF(0, 0);
			break;
		case R201:
			pointArray[0] = new PointF(100, 700);
			pointArray[1] = new PointF(540, 700);
			pointArray[2] = new PointF(0, 0);
			break;
		case R301:
			pointArray[0] = new PointF(75, 160);
			pointArray[1] = new PointF(165, 160);
			pointArray[2] = new PointF(0, 0);
			break;
		default:
			return;
		}
		refPointsArray = pointArray;
	}
	
	/**
	 * Flattens the first three points into x,y pairs, e.g. (1,2),(3,4),(5,6) gives [1,2,3,4,5,6].
	 * With a null array all six stay 0, and pairs past the end of a shorter array stay 0. It always
	 * reports 3 points and an empty music file.
	 */
	public DyStickersParam getDyStickersParam() {
		float[] tmpPointArray = new float[6];
		if (refPointsArray != null) {
			// The i/2 bound stops before reading past a shorter array, e.g. with two points the
			// loop ends at i=4 and the last pair stays 0.
			for (int i = 0; i < 6 && i/2 < refPointsArray.length; i++) {
				if (i%2 == 0) {
					tmpPointArray[i] = refPointsArray[i/2].x;
				}
				else {
					tmpPointArray[i] = refPointsArray[i/2].y;
				}
			}
		}
		return new DyStickersParam(resType.toString(), resTotalFrameNum, resWidth, resHeight, resName, 
				tmpPointArray, 3, ifHasBackground, bkResTotalFrameNum, bkResWidth, bkResHeight, bkName, "");
	}
	
	
	public void setDyStickersParam(DyStickersParam param) {
		if (param == null) {
			resType = DynamicStickersType.NO_STICKER;
		} 
		else {
			// getType calls equals on param.type, so a null type string throws
			// NullPointerException.
			resType = getType(param.type);
		}
		// Both decodes of the current mode are stopped first, whatever the new type, so every
		// setup starts from stopped decoders.
		if(!mbSave)
		{
			FFMpegManager.getInstance().stopDecodeFlvPlayRes();
			FFMpegManager.getInstance().stopDecodeFlvPlayBk();
		}else
		{
			FFMpegManager.getInstance().stopDecodeFlvSaveRes();
			FFMpegManager.getInstance().stopDecodeFlvSaveBk();
		}
		data = null;
		bk_data = null;
		if(resType == DynamicStickersType.NO_STICKER) {
			resTotalFrameNum = 0;
			// An earlier param may have left fewer than three points, so the array is replaced to
			// keep the three writes below in bounds.
			if (refPointsArray.length < 3) {
				refPointsArray = new PointF[3];
			}
			refPointsArray[0] = new PointF(0, 0);
			refPointsArray[1] = new PointF(0, 0);
			refPointsArray[2] = new PointF(0, 0);
			// resPngBitmap and bkResPngBitmap are not cleared here and keep their last values.
			resName = "";
			resWidth = 0;
			resHeight = 0;
			ifHasBackground = false;//是否需要背景
			bkResTotalFrameNum = 0;
			bkName = "";
			bkResWidth = 0;
			bkResHeight = 0;
		}
		else if(resType == DynamicStickersType.BACK_GROUND_N) {
			resTotalFrameNum = 0;
			if (refPointsArray.length < 3) {
				refPointsArray = new PointF[3];
			}
			refPointsArray[0] = new PointF(0, 0);
			refPointsArray[1] = new PointF(0, 0);
			refPointsArray[2] = new PointF(0, 0);
			resName = "";
			resWidth = 0;
			resHeight = 0;
			if(param.ifHasBackground) {
				bkResTotalFrameNum = param.backgroundResNum;
				bkName = param.bkName;
				// Bitmap.createBitmap throws IllegalArgumentException when the width or height is
				// 0 or less.
				bkResPngBitmap = Bitmap.createBitmap(param.bkResWidth, 
						param.bkResHeight, Bitmap.Config.ARGB_8888);
				bkResWidth = param.bkResWidth;
				bkResHeight = param.bkResHeight;
				ifHasBackground = true;
				if(!mbSave)
				{
					FFMpegManager.getInstance().startDecodeFlvPlayBk(bkName, bkResWidth, bkResHeight);
				}else
				{
					FFMpegManager.getInstance().startDecodeFlvSaveBk(bkName, bkResWidth, bkResHeight);
				}
				// One int per pixel, e.g. a 64 by 32 background gives 2048 entries.
				bk_data = new int[bkResWidth*bkResHeight];
			}
			else {
				// bkResTotalFrameNum, bkName and the background sizes keep their previous values
				// when no background is requested.
				ifHasBackground = false;
			}
		} else {
			resTotalFrameNum = param.resNum;
			resPngBitmap = Bitmap.createBitmap(param.resWidth, 
					param.resHeight, Bitmap.Config.ARGB_8888);
			resWidth = param.resWidth;
			resHeight = param.resHeight;
			resName = param.resName;
			// Point i is (values[2*i], values[2*i+1]); a ptsNum above half the array length throws
			// ArrayIndexOutOfBoundsException, and fewer than three points may be stored.
			refPointsArray = new PointF[param.ptsNum];
			for (int i = 0; i < param.ptsNum; i++) {
				refPointsArray[i] = new PointF(param.refPointsArray[2*i], param.refPointsArray[2*i + 1]);
			}
			// The decode starts with the same name and size that were stored above, before the
			// pixel array is allocated.
			if(!mbSave)
			{
				FFMpegManager.getInstance().startDecodeFlvPlayRes(resName, resWidth, resHeight);
			}else
			{
				FFMpegManager.getInstance().startDecodeFlvSaveRes(resName, resWidth, resHeight);				
			}
			data = new int[resWidth*resHeight];
			if(param.ifHasBackground) {
				bkResTotalFrameNum = param.backgroundResNum;
				bkName = param.bkName;
				bkResPngBitmap = Bitmap.createBitmap(param.bkResWidth, 
						param.bkResHeight, Bitmap.Config.ARGB_8888);
				bkResWidth = param.bkResWidth;
				bkResHeight = param.bkResHeight;
				ifHasBackground = true;
				if(!mbSave)
				{
					FFMpegManager.getInstance().startDecodeFlvPlayBk(bkName, bkResWidth, bkResHeight);
				}else
				{
					FFMpegManager.getInstance().startDecodeFlvSaveBk(bkName, bkResWidth, bkResHeight);
				}
				bk_data = new int[bkResWidth*bkResHeight];
			}
			else {
				ifHasBackground = false;
			}
		}
		
	}
	
	/**
	 * Stops both decodes of this object's mode and drops the pixel arrays; the other fields and
	 * bitmaps keep their values, and a later setDyStickersParam call starts decoding again.
	 */
	public void unitDyStickersParam() {
		if(!mbSave)
		{
			FFMpegManager.getInstance().stopDecodeFlvPlayRes();
			FFMpegManager.getInstance().stopDecodeFlvPlayBk();
		}else
		{
			FFMpegManager.getInstance().stopDecodeFlvSaveRes();
			FFMpegManager.getInstance().stopDecodeFlvSaveBk();
		}
		data = null;
		bk_data = null;
	}

	
	/**
	 * Returns null for every index.
	 */
	public String getBkResPathByIndex(int index) {
		return null;
	}

	public String getResPathByIndex(int index) {
		return null;
	}
	
	/**
	 * Accepts the one-letter code or the full type name, e.g. "H" or "HAIR_H" gives HAIR_H. There
	 * is no letter I. Any other string, including lowercase, gives NO_STICKER.
	 */
	public DynamicStickersType getType(String type) {
		DynamicStickersType rst = DynamicStickersType.NO_STICKER;
		if (type.equals("A") || type.equals("FACE_NOSE_A")) {
			rst = DynamicStickersType.FACE_NOSE_A;
		} 
		if (type.equals("B") || type.equals("EYEBROWS_B")) {
			rst = DynamicStickersType.EYEBROWS_B;
		}
		if (type.equals("C") || type.equals("EYES_C")) {
			rst =  DynamicStickersType.EYES_C;
		}
		if (type.equals("D") || type.equals("EARS_D")) {
			rst =  DynamicStickersType.EARS_D;
		}
		if (type.equals("E") || type.equals("CHEEK_E")) {
			rst =  DynamicStickersType.CHEEK_E;
		}
		if (type.equals("F") || type.equals("MOUTH_F")) {
			rst =  DynamicStickersType.MOUTH_F;
		}
		if (type.equals("G") || type.equals("CHIN_G")) {
			rst =  DynamicStickersType.CHIN_G;
		}
		if (type.equals("H") || type.equals("HAIR_H")) {
			rst =  DynamicStickersType.HAIR_H;
		}
		if (type.equals("J") || type.equals("HEAD_J")) {
			rst =  DynamicStickersType.HEAD_J;
		}
		if (type.equals("K") || type.equals("UNDER_CHIN_K")) {
			rst =  DynamicStickersType.UNDER_CHIN_K;
		}
		if (type.equals("L") || type.equals("LEFT_CHEEK_L")) {
			rst =  DynamicStickersType.LEFT_CHEEK_L;
		}
		if (type.equals("M") || type.equals("RIGHT_CHEEK_M")) {
			rst =  DynamicStickersType.RIGHT_CHEEK_M;
		}
		if (type.equals("N") || type.equals("BACK_GROUND_N")) {
			rst =  DynamicStickersType.BACK_GROUND_N;
		}
		return rst;
	}

}

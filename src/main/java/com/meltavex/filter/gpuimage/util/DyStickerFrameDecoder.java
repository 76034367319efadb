/*
 * Base for decoders that turn a dynamic sticker, and an optional background, into frames held as
 * int pixel buffers. setDyStickerConfig resets the state, picks the sticker type from the config
 * and sizes each frame buffer as width times height. Subclasses supply the decoding through
 * startDecode, stopDecode, decodeResFrame, decodeBgFrame and the frame reset methods. Callers read
 * sizes, frame counts, reference points and buffers through the getters. reset calls stopDecode
 * before it clears anything, so decoding is stopped before its buffers are dropped.
 */
package com.meltavex.filter.gpuimage.util;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meltavex.filter.gpuimage.DynamicStickersType;

import java.nio.IntBuffer;

public abstract class DyStickerFrameDecoder{
	public DynamicStickersType mType = DynamicStickersType.NO_STICKER;
	protected int[]				mResFrameData = null;
	protected int				mResWidth = 0;
	protected int				mResHeight = 0;
	protected int				mResTotalFrameNum = 0;
	/**
	 * Three zero points until a config supplies its own count.
	 */
	protected PointF[]			mRefPointsArray = {new PointF(0, 0), 
														new PointF(0, 0),
														new PointF(0, 0)};
	protected String			mResFilePath;
	protected boolean			ifHasBackground = false;//是否需要背景
	protected int[]				mBgFrameData = null;
	protected int				mBgWidth = 0;
	protected int				mBgHeight = 0;
	protected int				mBgTotalFrameNum = 0;
	protected String			mBgFilePath;
	protected boolean			isDecoding = false;
	
	/**
	 * Puts back the three zero points and empty paths, so a later config starts from the same
	 * state as a new object.
	 */
	protected void reset(){
		stopDecode();
        mResFrameData = null;
        mBgFrameData = null;
		mResTotalFrameNum = 0;
		mRefPointsArray[0] = new PointF(0, 0);
		mRefPointsArray[1] = new PointF(0, 0);
		mRefPointsArray[2] = new PointF(0, 0);
		mResFilePath = "";
		mResWidth = 0;
		mResHeight = 0;
		ifHasBackground = false;//是否需要背景
		mBgTotalFrameNum = 0;
		mBgFilePath = "";
		mBgWidth = 0;
		mBgHeight = 0;
	}

	public PointF[] getRefPointsArray(){
		return mRefPointsArray;
	}

	public int[] getResFrameData() {
		return mResFrameData;
	}
	public int getResWidth() {
		return mResWidth;
	}
	public int getResHeight() {
		return mResHeight;
	}
	
	public int getResTotalFrameNum() {
		return mResTotalFrameNum;
	}
	public int[] getBgFrameData() {
		return mBgFrameData;
	}
	public int getBgWidth() {
		return mBgWidth;
	}
	public int getBgHeight() {
		return mBgHeight;
	}
	
	public int getBgTotalFrameNum() {
		return mBgTotalFrameNum;
	}
	
	public boolean isHasBackground(){
		return ifHasBackground;
	}
	
	public boolean isDecoding(){
		return isDecoding;
	}
	
	/**
	 * A null config becomes NO_STICKER and returns right after reset, so config is never read in
	 * that case.
	 */
	public void setDyStickerConfig(DyStickerConfig config) {
		if (config == null) {
			mType = DynamicStickersType.NO_STICKER;
		}
		else {
			mType = DynamicStickersType.getType(config.type);
		}
		reset();
		if (mType == DynamicStickersType.NO_STICKER) {
			return;
		} else if (mType == DynamicStickersType.BACK_GROUND_N) {
		} else {
			mResTotalFrameNum = config.resNum;
			mResWidth = config.resWidth;
			mResHeight = config.resHeight;
			mResFilePath = config.resName;
			// Point i comes from values 2*i and 2*i+1, e.g. [10,20,30,40] with ptsNum 2 gives
			// (10,20) and (30,40); an array shorter than 2*ptsNum throws
			// ArrayIndexOutOfBoundsException.
			mRefPointsArray = new PointF[config.ptsNum];
			for (int i = 0; i < config.ptsNum; i++) {
				mRefPointsArray[i] = new PointF(config.refPointsArray[2*i], config.refPointsArray[2*i + 1]);
			}
			// One int per pixel, e.g. 100 by 50 gives 5000 entries.
			mResFrameData = new int[mResWidth * mResHeight];
		}
		
		// Reached only with a non-null config, because the null case returned above.
		if (config.ifHasBackground) {
			ifHasBackground = true;
			mBgTotalFrameNum = config.backgroundResNum;
			mBgFilePath = config.bkName;
			mBgWidth = config.bkResWidth;
			mBgHeight = config.bkResHeight;
			mBgFrameData = new int[mBgWidth*mBgHeight];
		} else {
			ifHasBackground = false;
		}
	}
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public Bitmap decodeResFrameBitmap() {
		return null;
	}
	public abstract IntBuffer decodeResFrame();
	
	public abstract void resetResFrame(int frameCount);
	
	public Bitmap decodeBgFrameBitmap() {
		return null;
	}
	public abstract IntBuffer decodeBgFrame();
	
	public abstract void resetBgFrame(int frameCount);
	
	public abstract void startDecode();
	
	public abstract void stopDecode();
}

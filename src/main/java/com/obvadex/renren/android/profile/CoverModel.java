/*
 * Holds one profile cover image's fields. parseJson fills them from a JsonObject using the key
 * constants, and toString writes those same keys back out as a JSON string. The JsonObject
 * constructor is simply parseJson run at creation; the empty constructor leaves every field at its
 * default.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonObject;

/** 用户封面图的model **/

public class CoverModel {
	public static final String PHOTO_ID = "photo_id";
    public static final String USER_ID = "user_id";
    public static final String IMAGE_XLARGE = "img_xlarge";
    public static final  String IMAGE_LARGE = "img_large";
    public static final String X_SCALE = "x_scale";
    public static final String Y_SCALE = "y_scale";
    public static final String HEIGHT_SCALE = "height_scale";
    public static final String WIDTH_SCALE = "width_scale";
    public static final String THUMB_WIDTH = "thumb_width";
    public static final String SPECIAL = "special";
    public static final String DYNAMIC_COVER = "dynamic_cover";
    public static final String TIME = "time";
    public static final String UPDATE_TIME = "update_time";

	public long mPhotoId;
	/**
	 * getNum's value is cast to int, so an id outside the int range does not survive.
	 */
	public int mUserId;
	public String mImageXLargeUrl;
	public String mImageLargeUrl;
	/**
	 * Neither parseJson nor toString touches this field, so it is not carried through JSON.
	 */
	public String mCaption;
	public double mXScale;
	public double mYScale;
	public double mHeightScale;
    public double mWidthScale;
    public double mThumbWidth;
    public String mSpecial;
    public String mDynamicCover;
    public long mTime;
    public long mUpdateTime;

    public CoverModel() {
    }

    public CoverModel(JsonObject coverJsonObj) {
        parseJson(coverJsonObj);
    }

    /**
     * True only when time is strictly later than update_time; equal values, including both 0, give
     * false.
     */
    public boolean isDynamicCoverNew() {
        return mTime > mUpdateTime;
    }


	public void parseJson(JsonObject coverJsonObj) {
		// A null object returns at once and leaves every field as it was, instead of clearing
		// them.
		if(coverJsonObj == null)
			return;
		mPhotoId = coverJsonObj.getNum(PHOTO_ID);
		mUserId = (int)coverJsonObj.getNum(USER_ID);
		mImageXLargeUrl = coverJsonObj.getString(IMAGE_XLARGE);
		mImageLargeUrl = coverJsonObj.getString(IMAGE_LARGE);
		mXScale = coverJsonObj.getNumDouble(X_SCALE);
		mYScale = coverJsonObj.getNumDouble(Y_SCALE);
		mHeightScale = coverJsonObj.getNumDouble(HEIGHT_SCALE);
        mWidthScale =coverJsonObj.getNumDouble(WIDTH_SCALE);
        mThumbWidth = coverJsonObj.getNumDouble(THUMB_WIDTH);
        mSpecial = coverJsonObj.getString(SPECIAL);
        mDynamicCover = coverJsonObj.getString(DYNAMIC_COVER);
        mTime = coverJsonObj.getNum(TIME);
        mUpdateTime = coverJsonObj.getNum(UPDATE_TIME);
	}

	@Override
	public String toString() {
		JsonObject coverJsonObj = new JsonObject();
		coverJsonObj.put(PHOTO_ID, mPhotoId);
		coverJsonObj.put(USER_ID, mUserId);
		coverJsonObj.put(IMAGE_XLARGE, mImageXLargeUrl);
		coverJsonObj.put(IMAGE_LARGE, mImageLargeUrl);
		coverJsonObj.put(X_SCALE, mXScale);
        coverJsonObj.put(Y_SCALE, mYScale);
        coverJsonObj.put(HEIGHT_SCALE, mHeightScale);
        coverJsonObj.put(WIDTH_SCALE, mWidthScale);
        coverJsonObj.put(THUMB_WIDTH, mThumbWidth);
        coverJsonObj.put(SPECIAL, mSpecial);
        coverJsonObj.put(DYNAMIC_COVER, mDynamicCover);
        coverJsonObj.put(TIME, mTime);
        coverJsonObj.put(UPDATE_TIME, mUpdateTime);
        return coverJsonObj.toJsonString();
	}
}

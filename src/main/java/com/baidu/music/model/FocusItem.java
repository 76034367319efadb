/*
 * Focus image entry read from randpic, randpic_desc, type and code, with the code trimmed of
 * surrounding whitespace; validate accepts only types 1 to 3.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * Item for Focus
 */
public class FocusItem extends BaseObject {
    /** Image URL */
    public String mImageUrl;
    
    /** Description */
    public String mDescription;
    
    /** 编码 */
    public String mCode;
    
    /** 焦点图类型：1 艺人，2 专辑，3 专题 */
    public int mType;
    
    /** 艺人编码 */
    public static final int FOCUS_IMAGE_TYPE_ARTIST = 1;
    
    /** 专辑编码 */
    public static final int FOCUS_IMAGE_TYPE_ALBUM = 2;
    
    /** 专题编码 */
    public static final int FOCUS_IMAGE_TYPE_TOPIC = 3;

    @Override
    public String toString() {
        return "FocusthisData [mImageUrl=" + mImageUrl + ", mDescription="
                + mDescription + ", mType=" + mType + ", mCode=" + mCode + "]";
    }

	/* (non-Javadoc)
	 * @see com.baidu.music.model.BaseObject#parse(org.json.JSONObject)
	 */
	@Override
	protected void parse(JSONObject json) {
		mImageUrl = json.optString("randpic");
		mDescription = json.optString("randpic_desc");
		mType = json.optInt("type");
		mCode = json.optString("code");
		// Trimming means a code of " 123 " is stored as "123".
		if(mCode != null){
			/** 去除首尾空白 */
			mCode = mCode.trim();
		}
	}

	@Override
	public long calculateMemSize() {
		// The int type counts as a fixed 4 next to the string lengths.
		long memSize = (mImageUrl == null ? 0 : mImageUrl.length())
				+ (mDescription == null ? 0 : mDescription.length())
				+ 4
				+(mCode == null ? 0 : mCode.length());
		return memSize;
	}
	
	/**
	 * A missing type parses as 0 and fails, as does anything above 3, e.g. 4.
	 */
	public boolean validate() {
	    return mType >= FOCUS_IMAGE_TYPE_ARTIST && mType <= FOCUS_IMAGE_TYPE_TOPIC;
	}
}

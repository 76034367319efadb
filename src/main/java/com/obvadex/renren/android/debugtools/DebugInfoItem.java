/*
 * Holds one debug entry: a tag label, a Bundle of values keyed by KEY enum names, and a TYPE that
 * decides how getText renders them.
 */
package com.obvadex.renren.android.debugtools;

import android.os.Bundle;

public class DebugInfoItem {
	public enum TYPE {
		COMMON, TALK
	}

	public enum KEY {
		COMMENT, TALK_HOST, TALK_HTTP_PORT, TALK_SOCKET_PORT
	}

	private String mTag;
	private Bundle mBundle = new Bundle();
	private TYPE mType = TYPE.COMMON;

	public String getTag() {
		return mTag;
	}

	public void setTag(String mTag) {
		this.mTag = mTag;
	}

	/**
	 * Returns the item's own Bundle rather than a new one, so changes made through it reach this
	 * item.
	 */
	public Bundle getData() {
		return mBundle;
	}

	public String getText() {
		String str = "";
		switch (mType) {
		case COMMON:
			str += mBundle.getString(KEY.COMMENT.name());
			break;
		case TALK:
			String host = mBundle.getString(KEY.TALK_HOST.name());
			if (host.startsWith("http://")) {
				host = host.substring(7);
				mBundle.putString(KEY.TALK_HOST.name(), host);
			}
			str += host;
			str += ":" + mBundle.getInt(KEY.TALK_HTTP_PORT.name());
			str += "(http)";
			
			str += "/" + mBundle.getInt(KEY.TALK_SOCKET_PORT.name());
			str += "(socket)";
			
			break;

		default:
			break;
		}
		return str;
	}

	public void putString(KEY key, String value) {
		mBundle.putString(key.name(), value);
	}
	
	public void putInt(KEY key, int value) {
		mBundle.putInt(key.name(), value);
	}

	public void setType(TYPE type) {
		mType = type;
	}

}

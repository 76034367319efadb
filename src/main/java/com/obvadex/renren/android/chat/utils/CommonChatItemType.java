/*
 * Chat item kinds, with a lookup from stored integer codes.
 */
package com.obvadex.renren.android.chat.utils;

public enum CommonChatItemType{
	OTHERS, ONLY_TEXT, ONLY_PHOTO, PHOTO_TEXT,MULTI_PHOTO_TEXT,APPGAME,NEWAPPGAME,VOICE,VIDEO,INSETAPPGAME,FEEDTOTALK,NEWINSETAPPGAME;
	/**
	 * Codes 0 to 11 map in declaration order, and any other code gives OTHERS. A null argument
	 * throws NullPointerException when the switch unboxes it.
	 */
	public static CommonChatItemType getCommonChatItemType(Integer type){
		switch (type) {
		case 0:
			return OTHERS;
		case 1:
			return ONLY_TEXT;
		case 2:
			return ONLY_PHOTO;
		case 3:
			return PHOTO_TEXT;
		case 4:
			return MULTI_PHOTO_TEXT;
		case 5:
			return APPGAME;
		case 6:
			return NEWAPPGAME;
		case 7:
			return VOICE;
		case 8:
			return VIDEO;
		case 9:
			return INSETAPPGAME;
		case 10:
			return FEEDTOTALK;
		case 11:
			return NEWINSETAPPGAME;
		}
		return OTHERS;
	}
}

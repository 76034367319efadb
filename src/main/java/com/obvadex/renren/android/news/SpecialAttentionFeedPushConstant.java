/*
 * JSON keys and feed type codes for special-attention feed pushes, plus a filter deciding whether
 * a push is accepted. checkTypeValied(JsonObject) reads the numeric type and an optional guide
 * flag. A guide user is accepted only for codes in TYPES. Any other user is accepted for every
 * code except TYPE_LBS_WANT_TO_GO.
 */
package com.obvadex.renren.android.news;

import com.obvadex.renren.utils.json.JsonObject;

public class SpecialAttentionFeedPushConstant {
	
	public static final String SOURCE_ID = "source_id";
	public static final String NEWS_ID = "id";
	public static final String USER_ID = "user_id";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String HEAD_URL = "head_url";
	public static final String USER_NAME = "user_name";
	public static final String TIME = "time";
	
	/**
	 * The key is matched as spelled, so incoming JSON must use exactly this name.
	 */
	public static final String IS_GUIDE = "isGiude" ;
	public static final int IS_GUIDE_USER = 1;
	public static final int NOT_GUIDE_USER = 0;

	public static final int TYPE_BLOG = 601;//博客
	public static final int TYPE_STATUS = 502;
	public static final int TYPE_VOICE_STATUS = 504;
	public static final int TYPE_SINGLE_PHOTO = 701;
	public static final int TYPE_MULTI_PHOTO = 709;
	/**
	 * Same value, 701, as TYPE_SINGLE_PHOTO, so the two cannot be told apart by value.
	 */
	public static final int TYPE_VOICE_PHOTO = 701;
	public static final int TYPE_CHANGE_HEAD = 501;
	public static final int TYPE_LBS_CHECKIN = 1101;
	public static final int TYPE_PLACE_COMMENT = 1104;
	public static final int TYPE_LBS_WANT_TO_GO = 1105;
	
	public static final int TYPE_SHARE_BLOG = 102; // 分享的日志
	public static final int TYPE_SHARE_PHOTO = 103; // 分享的单张相册图片
	public static final int TYPE_SHARE_ALBUM = 104; // 分享的相册
	public static final int TYPE_SHARE_LINK = 107; // 分享的链接
	public static final int TYPE_SHARE_VEDIO = 110; // 分享的视频
	
	public static final int TYPE_FOLLOW_PAGE = 2002;//关注公共主页
	public static final int TYPE_SHARE_PAGE_BLOG = 2003; // 分享的日志
	// 分享的单张相册图片
	public static final int TYPE_SHARE_PAGE_PHOTO = 2004;
	public static final int TYPE_SHARE_PAGE_ALBUM = 2009; // 分享的相册
	public static final int TYPE_SHARE_PAGE_VEDIO = 2041; // 分享的视频
	public static final int TYPE_SHARE_PAGE_LINK = 2042; // 分享的链接
	
	public static final int TYPE_SHORT_VIDEO = 1011; // 短视频

	
	/**
	 * Allowed codes for guide users. 501, 1104, 1105 and 2002 are absent, while 701 is present
	 * through TYPE_SINGLE_PHOTO.
	 */
	public static final int[] TYPES = {
			TYPE_VOICE_STATUS,
			TYPE_BLOG ,
			TYPE_STATUS ,
	        TYPE_SINGLE_PHOTO ,
	        TYPE_MULTI_PHOTO,
	        TYPE_LBS_CHECKIN ,
	        TYPE_SHARE_BLOG ,
	        TYPE_SHARE_PHOTO,
	        TYPE_SHARE_ALBUM,
			TYPE_SHARE_LINK,
	        TYPE_SHARE_VEDIO,
	        TYPE_SHARE_PAGE_BLOG,
	        TYPE_SHARE_PAGE_PHOTO,
	        TYPE_SHARE_PAGE_ALBUM,
	        TYPE_SHARE_PAGE_VEDIO,
	        TYPE_SHARE_PAGE_LINK,
			TYPE_SHORT_VIDEO
	        
	};
	
	
	/**
	 * Linear scan of TYPES; true on the first equal entry.
	 */
	public static boolean checkTypeValied(int type){
		for(int i=0;i<TYPES.length ;i++){
			if(TYPES[i] == type ){
				return true;
			}
		}
		return false;
	}
	
	public static boolean checkTypeValied( JsonObject jsonObject ){
		// A non-numeric "type" string makes Integer.valueOf throw NumberFormatException; the same
		// holds for the guide flag below.
		int type = Integer.valueOf( jsonObject.getString(TYPE));
		
		int isGuide ;
		if( jsonObject.containsKey(SpecialAttentionFeedPushConstant.IS_GUIDE )){
			isGuide = Integer.valueOf( jsonObject.getString(SpecialAttentionFeedPushConstant.IS_GUIDE  ))  ;
		}else{
			isGuide = NOT_GUIDE_USER;
		}
		// Examples: type 501 with flag 1 gives false, since 501 is not in TYPES; type 501 with no
		// flag gives true; type 1105 with flag 0 gives false.
		if( isGuide == IS_GUIDE_USER ){
			return checkTypeValied(type);
		}else if( type == TYPE_LBS_WANT_TO_GO ){
			return false;
		}
		return true;
	}

}

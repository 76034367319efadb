/*
 * Holds a relationship status as a numeric code with its display label, and turns the love_type
 * number from a JSON object into that label.
 */
package com.obvadex.renren.android.profile;

import android.util.Log;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class EmotionModel implements Serializable{
	
    private static final long serialVersionUID = 1L;
	public String emotionStr;
	/**感情状态**/
	public static final int EMOTION_SINGLE = 1;
	public static final int EMOTION_LOVE = 3;
	public static final int EMOTION_MARRIED = 7;
	public static final int EMOTION_LOSE_LOVE = 4;
	public static final int EMOTION_PRAY = 21;
	public static final int EMOTION_AMBIGUOUS = 22;
	
	/**
	 * These are parallel arrays: index i pairs code emotionTypes[i] with label emotionItems[i],
	 * e.g. code 21 at index 2. parseEmotionStr uses the same pairs.
	 */
	public static final int[] emotionTypes = {0,1,21,22,3,7,4};
	public static final String[] emotionItems = {"保密", "单身","求勾搭", "暧昧期", "恋爱中", "已婚", "失恋了"};
	
	public int loveType;
	
	public EmotionModel() {
		loveType = 0;
	}
	
	public static String parseEmotionStr(int loveType) {
		// Any code outside the switch, including 0, keeps this label, the same text as
		// emotionItems[0].
		String emotionStr = "保密";
        switch(loveType) {
        	case EMOTION_SINGLE:
        	//单身
    		emotionStr = emotionItems[1];
            break;
        	
        	case EMOTION_LOVE:
        	//恋爱中
        	emotionStr = emotionItems[4];
        	break;
        	
        	case EMOTION_MARRIED:
        	 //已婚
        	emotionStr = emotionItems[5];
        	break;
        	
        	case EMOTION_LOSE_LOVE:
        	//失恋了
        	emotionStr = emotionItems[6];
        	break;
        	
        	case EMOTION_PRAY:
        	//求勾搭
        	emotionStr = emotionItems[2];
        	break;
        	
        	case EMOTION_AMBIGUOUS:
        	//暧昧期
        	emotionStr = emotionItems[3];
        	break;
        	
        	default:
        	break;
        }
        return emotionStr;
	}
	
	/**
	 * Writes into loveState, not this object, and a null JSON object leaves loveState unchanged.
	 * The cast to int drops any fraction.
	 */
	public void parseEmotionState(JsonObject emotionState , EmotionModel loveState){
        if(emotionState != null) {    
        	Log.d("dev_b", "111111  " +(int)emotionState.getNum("love_type"));
        	loveState.loveType = (int) emotionState.getNum("love_type");
        	loveState.emotionStr = parseEmotionStr(loveState.loveType);
        }		
	}
	
}

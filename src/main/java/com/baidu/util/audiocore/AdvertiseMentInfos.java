/*
 * Holds ad and noise-bypass data as parallel arrays: per ad, per anchor (anchorPos and anchorTime)
 * and per noise segment (start and end positions and times). normalAnchor moves each anchor
 * earlier by the length of every bypass segment that ends at or before it. This assumes segments
 * are sorted in ascending order and the arrays hold anchorNums and noiseNums entries.
 */
package com.baidu.util.audiocore;

public class AdvertiseMentInfos {
	/** 广告数量 **/
	public int adNums;
	/** 广告所对应的锚点数量 **/
	public int[] anchorNumsOfAd;
    /** 广告ID **/
    public int[] adId;
    /** 广告播放地址 **/
    public String[] adurl;
	/** 广告时长 **/
	public int[] adDuration;
     /** 锚点位置 **/
	public int[] anchorPos;
	
	/** 锚点时间 **/
    public int[] anchorTime;

	/** 降噪数量 **/
    public int noiseNums;
	/** 降噪Pos数组起点 **/
    public int[] noiseStartPos;
    /** 降噪Pos数组终点 **/
    public int[] noiseEndPos;
    /** 降噪时间数组起点 **/
    public int[] noiseStartTime;
    /** 降噪时间数组终点 **/
    public int[] noiseEndTime;

    /** Media信息 **/
    public String mediaUrl;
    public int mediaDuration;
    
    /** 锚点数量 **/ 
    public int anchorNums;

    /**
     * Scans segments from last to first and returns the index of the latest one whose end position
     * is at or before pos, or -1 if there is none. With segments 10..19 and 40..49 and pos 45, it
     * returns 0.
     */
    private int findBypassIndexBefore(int pos) {
    	int index = -1;
    	for ( int i = noiseNums - 1; i >= 0; --i) {
    		
    		if (pos >= noiseEndPos[i]) {
    			index = i;
    			break;
    		}
    		
    		if (pos >= noiseStartPos[i]) {
    			//这个锚点处于bypass期间，不做调整
    			int end = noiseEndPos[i];
    		}
    	}
    	return index;
    }
    
	// 逻辑片时间被特殊设置;为真实时间
	void normalAnchor() {
	        for (int i = 0; i < anchorNums; i++) {
	        	int index = findBypassIndexBefore(anchorPos[i]);
	        	if (index < 0) {
	        		continue;
	        	}
	        	//bypass循环
	        	for (int j = 0; j <= index; j++) {
	        		// Positions are inclusive ranges, hence the +1, while times subtract end minus
	        		// start. An anchor at 45 after segment 10..19 moves to 35.
	        		anchorPos[i] -= (noiseEndPos[j] - noiseStartPos[j] + 1);
	        		anchorTime[i] -= (noiseEndTime[j] - noiseStartTime[j]);
	        	}
	        	
	        }		
	}

}

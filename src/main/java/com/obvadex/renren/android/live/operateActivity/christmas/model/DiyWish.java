package com.obvadex.renren.android.live.operateActivity.christmas.model;

/**
 * 许愿model
 */

public class DiyWish extends ChristmasWishModel {
    //0 未接受，1 主播接受，2主播取消
    public int isReceived = 0;
}
